// Stand-in for the platform's launch configuration working copy (host API).
package org.eclipse.debug.core;

import java.util.List;

import org.eclipse.core.runtime.CoreException;

public interface ILaunchConfigurationWorkingCopy extends ILaunchConfiguration {
	void setAttribute(String attributeName, String value);

	void setAttribute(String attributeName, int value);

	void setAttribute(String attributeName, boolean value);

	void setAttribute(String attributeName, List<String> value);

	void rename(String name);

	ILaunchConfiguration doSave() throws CoreException;
}
