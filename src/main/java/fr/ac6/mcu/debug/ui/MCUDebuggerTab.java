package fr.ac6.mcu.debug.ui;

import fr.ac6.mcu.debug.openocd.IOPENOCDLaunchConfigurationConstants;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * The Debugger tab's settings of an MCU launch configuration.
 */
public class MCUDebuggerTab {

	/** @return whether the configuration's OpenOCD script is a legacy one */
	public static boolean isOpenOcdScriptLegacy(ILaunchConfiguration config) {
		try {
			return Boolean.parseBoolean(config.getAttribute(IOPENOCDLaunchConfigurationConstants.ATTR_OPENOCD_SCRIPT_IS_LEGACY,
					IOPENOCDLaunchConfigurationConstants.DEFAULT_OPENOCD_SCRIPT_IS_LEGACY));
		} catch (CoreException e) {
			return false;
		}
	}
}
