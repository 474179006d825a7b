/*
 * Gives every launch configuration the common OpenOCD setup manager.
 */
package fr.ac6.mcu.debug.openocd.setup;

import org.eclipse.debug.core.ILaunchConfiguration;

public class MCUDebugOpenOCDSetupManagerFactory {
	public static MCUDebugOpenOCDCommonSetupManager createOpenOCDSetupManager(ILaunchConfiguration config) {
		return new MCUDebugOpenOCDCommonSetupManager(config);
	}
}
