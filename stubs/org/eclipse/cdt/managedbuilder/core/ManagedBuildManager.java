// Stand-in for CDT's managed build manager (host API).
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.cdt.managedbuilder.internal.core.Configuration;
import org.eclipse.core.resources.IProject;

public class ManagedBuildManager {
	public static IManagedBuildInfo getBuildInfo(IProject project) {
		return Configuration.getActive(project);
	}
}
