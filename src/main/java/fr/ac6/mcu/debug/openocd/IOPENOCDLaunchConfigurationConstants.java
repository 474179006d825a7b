/*
 * Gathers the keys, defaults, reset modes and error codes used by the OpenOCD launch configuration
 * code. The ATTR_ strings are keys under which settings are stored in a launch configuration, and
 * the DEFAULT_ constants give the matching fallback values, mostly as strings. Several defaults
 * are computed when the interface is initialized, by asking other enums for their defaults and by
 * reading the preferences service. ResetMode maps each stored key to a display label.
 */
package fr.ac6.mcu.debug.openocd;

import fr.ac6.mcu.debug.openocd.setup.MCUDebugOpenOCDCommonSetupManager;
import fr.ac6.mcu.debug.ui.LaunchMessages;
import fr.ac6.mcu.externaltools.MCUExternalToolsPlugin;
import fr.ac6.mcu.ide.core.ITargetPart;

import java.io.File;

import org.eclipse.core.runtime.Platform;

public interface IOPENOCDLaunchConfigurationConstants {
	/** Attribute keys for the project MCU, board and core names */
	public final static String ATTR_PROJECT_MCU = "DEBBUGER_MCU_NAME"; //$NON-NLS-1$
	public final static String ATTR_PROJECT_BOARD = "DEBBUGER_BOARD_NAME"; //$NON-NLS-1$
	public final static String ATTR_PROJECT_CORE = "DEBBUGER_CORE_NAME"; //$NON-NLS-1$
	
	/**
	 * The task name identifier
	 * Value is <code>String</code>
	 */
	static final String ATTR_OPENOCD_NAME = "fr.ac6.mcu.ide.OPENOCD_NAME"; //$NON-NLS-1$ 

	
	/**
	 * Attribute identifier key for additional OpenOCD command-line options
	 * The value is a <code>String</code>.
	 */
	static final String ATTR_OPENOCD_OTHER_OPTIONS = "fr.ac6.mcu.ide.OPENOCD_OTHER_OPTIONS"; //$NON-NLS-1$ 
	
	/**
	 * The default for this key, DEFAULT_OPENOCD_SCRIPTING_MODE, is the attribute key of the
	 * AUTOMATED_BUILD scripting mode.
	 */
	static final String ATTR_OPENOCD_SCRIPTING_MODE = "fr.ac6.mcu.ide.OPENOCD_SCRIPT_CHOICE"; //$NON-NLS-1$ 
	static final String ATTR_OPENOCD_GENERATOR_OPTION = "fr.ac6.mcu.ide.OPENOCD_GENERATOR_OPTION"; //$NON-NLS-1$ 
	static final String ATTR_OPENOCD_SCRIPT_IS_LEGACY = "fr.ac6.mcu.ide.OPENOCD_SCRIPT_IS_LEGACY"; //$NON-NLS-1$ 
	static final String ATTR_OPENOCD_SCRIPT = "fr.ac6.mcu.ide.OPENOCD_SCRIPT"; //$NON-NLS-1$ 

	static final String ATTR_DEBUG_NB_CORES = "fr.ac6.mcu.ide.DBG_NB_CORES"; //$NON-NLS-1$
	static final String ATTR_DEBUG_INTERFACE = "fr.ac6.mcu.ide.DBG_INTERFACE"; //$NON-NLS-1$
	static final String ATTR_DEBUG_DEVICE = "fr.ac6.mcu.ide.DBG_DEVICE"; //$NON-NLS-1$
	static final String ATTR_DEBUG_INTERFACE_FREQUENCY = "fr.ac6.mcu.ide.DBG_INTERFACE_FREQUENCY"; //$NON-NLS-1$

	static final String ATTR_DEBUG_DEVICE_SHAREABLE_ALLOWED = "fr.ac6.mcu.ide.DBG_DEVICE_SHAREABLE_ALLOWED"; //$NON-NLS-1$
	
	/**
	 * Debug specific launch
	 */
	
	/** Reset Mode */
	static final String ATTR_DEBUG_RESET_MODE = "fr.ac6.mcu.ide.DBG_RESET_MODE"; //$NON-NLS-1$
	
	/** Power Down */
	static final String ATTR_DEBUG_LOW_POWER_MODE_ALLOWED = "fr.ac6.mcu.ide.DBG_LOW_POWER_MODE_ALLOWED"; //$NON-NLS-1$
	
	/** Watchdogs */
	static final String ATTR_DEBUG_STOP_WATCHDOG_WHEN_HALTED_ALLOWED = "fr.ac6.mcu.ide.DBG_STOP_WATCHDOG_THEN_HALTED_ALLOWED"; //$NON-NLS-1$
	
	/** OpenOcd launch script */
	static final String ATTR_OPENOCD_LAUNCH = "fr.ac6.mcu.ide.OPENOCD_LAUNCH"; //$NON-NLS-1$
	
	/** BCTM CPU list */
	static final String ATTR_BCTM_CPU_LIST = "fr.ac6.mcu.ide.BCTM_CPU_LIST"; //$NON-NLS-1$
	
	/** Is BCTM activated */
	static final String ATTR_BCTM_ACTIVATED = "fr.ac6.mcu.ide.BCTM_ACTIVATED"; //$NON-NLS-1$
	
	/**
	 * OpenOCD Path variable
	 */
	public static final String DEFAULT_OPENOCD_PATHVAR = "${openstm32_openocd_path}";
	
	/** The default GDB port */
	public static final int DEFAULT_OPENOCD_PORT = 3333;
	
	public final static String DEFAULT_OPENOCD_SCRIPT = ""; //$NON-NLS-1$
	/**
	 * Boolean defaults are held as the text of Boolean.FALSE or Boolean.TRUE, that is "false" or
	 * "true".
	 */
	public final static String DEFAULT_OPENOCD_SCRIPT_IS_LEGACY = Boolean.FALSE.toString();
	public final static String DEFAULT_OPENOCD_OTHER_OPTIONS = ""; //$NON-NLS-1$
	/**
	 * These defaults are not compile-time constants, so they are computed when the interface is
	 * first initialized, and an exception thrown by the called enums fails that initialization.
	 */
	public final static String DEFAULT_OPENOCD_DEVICE = ITargetPart.DebugDevice.getDefault().getXmlKey();
	public final static String DEFAULT_OPENOCD_INTERFACE = ITargetPart.DebugInterface.getDefault().getXmlKey();
	public final static String DEFAULT_OPENOCD_INTERFACE_FREQUENCY = ITargetPart.DebugInterface.getDefault().getDefaultSupportedFrequency().toString();
	public final static String DEFAULT_OPENOCD_SCRIPTING_MODE = MCUDebugOpenOCDCommonSetupManager.OpenOCDScriptingMode.AUTOMATED_BUILD.getConfigurationAttributeKey();
	public final static String DEFAULT_OPENOCD_DEVICE_SHAREABLE_ALLOWED = Boolean.FALSE.toString();
	
	/** Low power mode allowed by default */
	public final static String DEFAULT_OPENOCD_LOW_POWER_MODE_ALLOWED = Boolean.TRUE.toString();
	
	/** Stop Watchdog when in Halt mode */
	public final static String DEFAULT_OPENOCD_STOP_WATCHDOG_WHEN_HALTED_ALLOWED = Boolean.TRUE.toString();
	
	
	/**
	 * Supported reset modes
	 */
	public enum ResetMode {
		/**
		 * Only CONNECT_UNDER_RESET passes true as the third argument, so it is the default mode;
		 * HARD and SOFT use the two-argument constructor, which passes false.
		 */
		CONNECT_UNDER_RESET ("connect_under_reset", LaunchMessages.LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_Reset_ConnectUnderReset_Text, true),
		HARD ("hard", LaunchMessages.LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_Reset_Hard_Text), //$NON-NLS-1$
		SOFT ("soft", LaunchMessages.LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_Reset_Soft_Text); //$NON-NLS-1$ 
		
		private final boolean isDefault;
		private final String attributeKey;
		private final String decorationLabel;
		
		private ResetMode(String attrKey, String stringLabel) {
			this(attrKey, stringLabel, false);
		}
		
		private ResetMode(String attrKey, String stringLabel, boolean isDef) {
			this.attributeKey = attrKey;
			this.isDefault = isDef;
			this.decorationLabel = stringLabel;
		}
		
		/**
		 * Scans values() in declaration order and returns the first flagged mode, which is
		 * CONNECT_UNDER_RESET; the null return is reached only when no mode is flagged.
		 */
		public static ResetMode getDefault() {
			for (ResetMode val : ResetMode.values()) {
				if (val.isDefault) {
					return val;
				}
			}
			return null;
		}
		
		public boolean isDefault() {
			return this.isDefault;
		}
		
		/**
		 * Matching ignores case, so "HARD" or "Hard" both give HARD; null or a key that matches no
		 * mode, such as "warm", gives null.
		 */
		public static ResetMode fromConfigurationAttributeKey(String attrKey) {
			if (attrKey!=null) {
				for (ResetMode val : ResetMode.values()) {
					if (attrKey.equalsIgnoreCase(val.attributeKey)) {
						return val;
					}
				}
				return null;
			} else {
				return null;
			}
		}
		
		public String getDecorationLabel() {
			return this.decorationLabel;
		}
		
		public String getConfigurationAttributeKey() {
			return this.attributeKey;
		}
		
		/**
		 * String conversion yields the localized label rather than the constant name.
		 */
		@Override
		public String toString() {
			return getDecorationLabel();
		}
	}
	
	/**
	 * Read once, at interface initialization, from the CDT GDB preference node; the empty string
	 * is returned when the preference is unset, and the null scope list leaves the lookup order to
	 * the service.
	 */
	final String defaultGdbCommand = Platform.getPreferencesService().getString("org.eclipse.cdt.dsf.gdb"//
	        , "defaultGdbCommand", "", null); //$NON-NLS-1$ 
	/**
	 * Builds the command as a double quote, "${openstm32_openocd_path}", the platform separator,
	 * the OpenOCD binary name and a closing quote, so the path stays one quoted token after the
	 * variable is substituted.
	 */
	final String defaultOpenOcdCommand = new StringBuilder("\"${openstm32_openocd_path}").append(File.separatorChar).append(MCUExternalToolsPlugin.getOpenOcdBinName()).append("\"").toString(); //$NON-NLS-1$
	
	// Return errors
	public final static int ERR_OPENOCD_NOT_FOUND= 200;
	/**
	 * Codes run from 200 to 205, and each ERR_MSG_ text below shares its suffix with one code,
	 * except ERR_MSG_OPENOCD_CANNOT_EXECUTE, which has no numbered code.
	 */
	public final static int ERR_SCRIPT_NOT_FOUND= 201;
	public final static int ERR_DBGIF_NOT_SELECTED= 202;
	public final static int ERR_UNKNOWN = 203;
	public final static int ERR_OPENOCD_NOT_RUNNING = 204;
	public final static int ERR_SCRIPT_NOT_GENERATED = 205;

	// Return errors messages
	public final static String ERR_MSG_OPENOCD_NOT_FOUND = "OpenOCD Binary not found";
	public final static String ERR_MSG_OPENOCD_CANNOT_EXECUTE = "OpenOCD Binary cannot be executed";
	/**
	 * Ends with a colon and space so that text such as the script path can be appended.
	 */
	public final static String ERR_MSG_SCRIPT_NOT_FOUND = "OpenOCD Script not found (or not support yet): ";
	public final static String ERR_MSG_SCRIPT_NOT_GENERATED = "OpenOCD Script not generated";
	public final static String ERR_MSG_DBGIF_NOT_SELECTED = "Debug Interface not selected, Please go to debug configuration and select a device and an interface under Debugger tab";
	public final static String ERR_MSG_UNKNOWN = "Unknown Error, please recreate a debug configuration";
	public final static String ERR_MSG_OPENOCD_NOT_RUNNING = "OpenOCD cannot connect to target, please go to OpenOCD error message in the console (Debug perspective)";

}
