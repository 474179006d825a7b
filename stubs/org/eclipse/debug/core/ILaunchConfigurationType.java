// Stand-in for the platform's launch configuration type (host API).
package org.eclipse.debug.core;

public interface ILaunchConfigurationType {
	String getIdentifier();
}
