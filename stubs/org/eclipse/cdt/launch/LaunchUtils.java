// Stand-in for CDT's launch utilities (host API): the build configuration whose output folder
// (its name) holds the program.
package org.eclipse.cdt.launch;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.managedbuilder.internal.core.Configuration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;

public class LaunchUtils {
	public static ICConfigurationDescription getBuildConfigByProgramPath(IProject project, String programPath) {
		Path path = new Path(programPath);
		return path.segmentCount() > 1 ? new Configuration(project, path.segment(0)) : null;
	}
}
