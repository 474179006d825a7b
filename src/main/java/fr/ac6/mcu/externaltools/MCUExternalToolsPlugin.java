package fr.ac6.mcu.externaltools;

import java.io.File;

import org.eclipse.core.runtime.Platform;

/**
 * The external tools' settings (preferences of fr.ac6.mcu.externaltools): openocd_bin,
 * openocd_envp, openocd_scripts and compiler_path. The OpenOCD folder is the string variable
 * openstm32_openocd_path.
 */
public class MCUExternalToolsPlugin {
	public static final String PLUGIN_ID = "fr.ac6.mcu.externaltools"; //$NON-NLS-1$

	private static String getSetting(String key, String defaultValue) {
		return Platform.getPreferencesService().getString(PLUGIN_ID, key, defaultValue, null);
	}

	public static String getOpenOcdBinName() {
		return getSetting("openocd_bin", "openocd"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** @return the NAME=value environment entry that OpenOCD runs with, or null */
	public static String getOpenOcdEnvp(String resolverId) {
		return getSetting("openocd_envp", null); //$NON-NLS-1$
	}

	public static File getOpenOcdScriptsLocation() {
		return new File(getSetting("openocd_scripts", "/usr/share/openocd/scripts")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** @return the folder of the MCU tool-chain's programs */
	public static String getMCUCompilerLocation() {
		return getSetting("compiler_path", "/usr/bin"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
