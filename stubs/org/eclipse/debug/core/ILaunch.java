// Stand-in for the platform's ILaunch (host API).
package org.eclipse.debug.core;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.core.model.IProcess;

public interface ILaunch extends IAdaptable {
	ILaunchConfiguration getLaunchConfiguration();

	IProcess[] getProcesses();

	void addProcess(IProcess process);

	boolean isTerminated();

	void terminate() throws DebugException;
}
