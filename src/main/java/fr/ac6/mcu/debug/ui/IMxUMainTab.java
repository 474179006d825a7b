package fr.ac6.mcu.debug.ui;

import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;

/**
 * The Main tab of an MCU launch configuration.
 */
public interface IMxUMainTab {
	void doSetDefaults(IProject project, ILaunchConfigurationWorkingCopy config);

	AbstractLaunchConfigurationTab getAbstractLaunchConfigurationTab();
}
