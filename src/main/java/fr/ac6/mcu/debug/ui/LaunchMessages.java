/*
 * Holds the user-visible texts of the launch tabs and the script generator as static fields, which
 * NLS fills from the LaunchMessages properties bundle when the class is first loaded.
 */
package fr.ac6.mcu.debug.ui;

import org.eclipse.osgi.util.NLS;

public class LaunchMessages extends NLS {
	/**
	 * Base name of the properties file; each public static String field below is filled from the
	 * key of the same name.
	 */
	private static final String BUNDLE_NAME = "fr.ac6.mcu.debug.ui.LaunchMessages"; //$NON-NLS-1$

	public static String LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_Reset_ConnectUnderReset_Text;
	public static String LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_Reset_Hard_Text;
	public static String LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_Reset_Soft_Text;
	public static String OpenOcdScriptGenerator_Error_Dialog_Title;
	public static String OpenOcdScriptGenerator_Error_InvalidTemplateContext_Dialog_Text;
	public static String OpenOcdScriptGenerator_Error_MissingTemplate_Dialog_Text;
	public static String OpenOcdScriptGenerator_Error_InvalidTemplate_Dialog_Text;
	public static String OpenOcdScriptGenerator_Error_VelocityInitialization_Dialog_Text;
	public static String OpenOcdScriptGenerator_Error_IOAccess_Dialog_Text;
	public static String LaunchConfiguration_DebugDeviceLess_Project;
	public static String MCUMainTab_WrongDeviceTypeMPU;
	public static String MCUMainTab_WrongDeviceTypeMCU;
	public static String MCUMainTab_ERROR_onleElfApplicationsAreSupported;
	public static String MCUMainTab_Program_already_used;
	public static String MCUMainTab_Configuration_name;
	public static String MCUMainTab_C_Application;
	public static String MCUMainTab_Activate_Deactivate_program;
	public static String MCUMainTab_Search;
	public static String MCUMainTab_Browse;

	static {
		// Runs once when the class loads, so the fields are filled before any of them is read.
		NLS.initializeMessages(BUNDLE_NAME, LaunchMessages.class);
	}

	/**
	 * Private constructor: the class is used only through its static fields.
	 */
	private LaunchMessages() {
	}
}
