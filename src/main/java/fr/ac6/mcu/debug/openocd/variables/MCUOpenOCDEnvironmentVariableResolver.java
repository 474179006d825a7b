/*
 * Turns a configuration's OpenOCD script name into a file: variables are substituted first, then a
 * relative result is placed under the project's location.
 */
package fr.ac6.mcu.debug.openocd.variables;

import fr.ac6.mcu.debug.launching.MCUGDBJtagDSFLaunchConfigurationDelegate;
import fr.ac6.mcu.debug.openocd.IOPENOCDLaunchConfigurationConstants;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;

public class MCUOpenOCDEnvironmentVariableResolver implements IMxUOpenOCDEnvironmentVariableResolver {

	@Override
	public File resolveOpenOCDScriptPath(ILaunchConfiguration config) throws CoreException {
		return resolveScriptPath(config, config.getAttribute(IOPENOCDLaunchConfigurationConstants.ATTR_OPENOCD_SCRIPT,
				IOPENOCDLaunchConfigurationConstants.DEFAULT_OPENOCD_SCRIPT));
	}

	@Override
	public File resolveScriptPath(ILaunchConfiguration config, String scriptName) throws CoreException {
		// A null or empty name gives null, which the delegate reports as a missing script.
		if (scriptName == null || scriptName.isEmpty()) {
			return null;
		}
		File script = new File(VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(scriptName));
		IProject project = MCUGDBJtagDSFLaunchConfigurationDelegate.getProject(config);
		// Absolute paths are kept as they are, and without a project a relative path stays
		// relative; otherwise "board.cfg" in a project at /ws/p becomes /ws/p/board.cfg.
		if (script.isAbsolute() || project == null) {
			return script;
		}
		return new File(project.getLocation().toFile(), script.getPath());
	}
}
