// Stand-in for the platform's launch configuration (host API).
package org.eclipse.debug.core;

import java.io.File;
import java.util.List;

import org.eclipse.core.runtime.CoreException;

public interface ILaunchConfiguration {
	String getName();

	/**
	 * Gives a java.io.File in this stub; the platform gives an IFile, or null for a local
	 * configuration.
	 */
	File getFile();

	ILaunchConfigurationType getType() throws CoreException;

	String getAttribute(String attributeName, String defaultValue) throws CoreException;

	int getAttribute(String attributeName, int defaultValue) throws CoreException;

	boolean getAttribute(String attributeName, boolean defaultValue) throws CoreException;

	List<String> getAttribute(String attributeName, List<String> defaultValue) throws CoreException;

	ILaunchConfigurationWorkingCopy getWorkingCopy() throws CoreException;
}
