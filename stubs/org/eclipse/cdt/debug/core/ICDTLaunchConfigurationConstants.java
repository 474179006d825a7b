// Stand-in for CDT's launch attribute keys (host API).
package org.eclipse.cdt.debug.core;

public interface ICDTLaunchConfigurationConstants {
	String ATTR_PROJECT_NAME = "org.eclipse.cdt.launch.PROJECT_ATTR";
	String ATTR_PROGRAM_NAME = "org.eclipse.cdt.launch.PROGRAM_NAME";
	String ATTR_PROJECT_BUILD_CONFIG_ID = "org.eclipse.cdt.launch.PROJECT_BUILD_CONFIG_ID_ATTR";
}
