// Stand-in for CDT's core plug-in (host API).
package org.eclipse.cdt.core;

import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.internal.core.Configuration;
import org.eclipse.core.resources.IProject;

public class CCorePlugin {
	/**
	 * This stub builds its own instance when the class loads, whereas CDT's instance is the one
	 * the running plug-in creates.
	 */
	private static final CCorePlugin fDefault = new CCorePlugin();

	public static CCorePlugin getDefault() {
		return fDefault;
	}

	public ICProjectDescription getProjectDescription(IProject project) {
		return project.exists() ? Configuration.getActive(project) : null;
	}
}
