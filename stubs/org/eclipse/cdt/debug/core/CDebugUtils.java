// Stand-in for CDT's launch helpers (host API): the configuration's C project and program.
package org.eclipse.cdt.debug.core;

import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.internal.core.model.CElement;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunchConfiguration;

public class CDebugUtils {
	public static ICProject getCProject(ILaunchConfiguration configuration) throws CoreException {
		String name = configuration.getAttribute(ICDTLaunchConfigurationConstants.ATTR_PROJECT_NAME, "");
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		return project.exists() ? new CElement(project) : null;
	}

	/** The program's path, resolved against its project's folder when relative. */
	public static IPath getProgramPath(ILaunchConfiguration configuration) throws CoreException {
		// Unlike CDT, which first expands variables in the program name, this stub takes the
		// attribute exactly as written.
		IPath path = new Path(configuration.getAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, ""));
		ICProject cproject = getCProject(configuration);
		return path.isAbsolute() || cproject == null ? path : cproject.getProject().getLocation().append(path);
	}
}
