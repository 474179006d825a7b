/*
 * Collects the parts of a multi-core debug launch. One method gathers the group of launches around
 * a main launch. The other gathers the program files of the cores enabled in a launch
 * configuration. Both build and return new lists.
 */
package fr.ac6.mcu.debug.utils;

import fr.ac6.mcu.debug.launching.MCUGDBJtagDSFLaunchConfigurationDelegate;
import fr.ac6.mcu.debug.launching.MCUGdbLaunch;
import fr.ac6.mcu.debug.ui.MCUTabUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunchConfiguration;

public class MCUCDebugUtils {

	/** @return the main launch of the launch's group followed by its child launches */
	public static List<MCUGdbLaunch> getMultiLaunch(MCUGdbLaunch launch) {
		// A child resolves to its parent, and a launch with no parent is the main one, so any
		// launch of a group gives the same list.
		MCUGdbLaunch main = launch.getParentLaunch() != null ? launch.getParentLaunch() : launch;
		List<MCUGdbLaunch> launches = new ArrayList<>();
		launches.add(main);
		launches.addAll(main.getChildsLaunches());
		return launches;
	}

	/** @return the programs of the activated cores, relative ones resolved in the project's folder */
	public static List<IPath> getMultiProgramPath(ILaunchConfiguration config) {
		IProject project = MCUGDBJtagDSFLaunchConfigurationDelegate.getProject(config);
		List<IPath> programs = new ArrayList<>();
		for (int core = 0; core < MCUTabUtils.getNbCores(project); core++) {
			// A core that has no activation attribute counts as activated, because the default
			// passed here is true.
			if (MCUTabUtils.getAttribute(config, "org.eclipse.cdt.launch.PROGRAM_NAME_ACTIVATED", core, true)) { //$NON-NLS-1$
				IPath program = new Path(MCUTabUtils.getAttribute(config, ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, core, "")); //$NON-NLS-1$
				// In project folder /ws/P, a relative Debug/a.elf becomes /ws/P/Debug/a.elf; with
				// no project the path stays relative.
				programs.add(program.isAbsolute() || project == null ? program : project.getLocation().append(program));
			}
		}
		return programs;
	}
}
