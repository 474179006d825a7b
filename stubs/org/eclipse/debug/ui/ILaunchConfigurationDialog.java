// Stand-in for the platform's launch configuration dialog type (host API).
package org.eclipse.debug.ui;

public interface ILaunchConfigurationDialog {
	String generateName(String name);

	void updateButtons();

	void updateMessage();
}
