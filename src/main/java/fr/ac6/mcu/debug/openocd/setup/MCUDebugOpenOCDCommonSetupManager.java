package fr.ac6.mcu.debug.openocd.setup;

import fr.ac6.mcu.externaltools.MCUExternalToolsPlugin;

import java.io.File;

import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Where the OpenOCD scripts are, for a launch configuration.
 */
public class MCUDebugOpenOCDCommonSetupManager {
	/** The plug-in's OpenOCD scripts, under its resource location. */
	public static final String OPENOCD_SCRIPTS_DIR = "resources" + File.separator + "openocd" + File.separator + "scripts"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/** How the configuration's OpenOCD script is obtained. */
	public enum OpenOCDScriptingMode {
		/** The script is generated from the Debugger tab's settings at each launch. */
		AUTOMATED_BUILD("automated_build"); //$NON-NLS-1$

		private final String attributeKey;

		private OpenOCDScriptingMode(String attributeKey) {
			this.attributeKey = attributeKey;
		}

		public String getConfigurationAttributeKey() {
			return attributeKey;
		}
	}

	public MCUDebugOpenOCDCommonSetupManager(ILaunchConfiguration config) {
	}

	/** @return OpenOCD's own scripts folder */
	public File getReferenceOpenOCDScriptRepository() {
		return MCUExternalToolsPlugin.getOpenOcdScriptsLocation();
	}
}
