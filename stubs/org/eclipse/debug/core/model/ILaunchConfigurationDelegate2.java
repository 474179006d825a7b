// Stand-in for the platform's launch delegate that creates its own launch (host API).
package org.eclipse.debug.core.model;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;

public interface ILaunchConfigurationDelegate2 extends ILaunchConfigurationDelegate {
	ILaunch getLaunch(ILaunchConfiguration configuration, String mode) throws CoreException;
}
