package fr.ac6.mcu.debug.openocd.variables;

import java.io.File;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Resolves the OpenOCD script files of a launch configuration.
 */
public interface IMxUOpenOCDEnvironmentVariableResolver {
	/** @return the configuration's OpenOCD script, or null when it names none */
	File resolveOpenOCDScriptPath(ILaunchConfiguration config) throws CoreException;

	/** @return the script file of that name: variables substituted, relative to the project */
	File resolveScriptPath(ILaunchConfiguration config, String scriptName) throws CoreException;
}
