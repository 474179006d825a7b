// Stand-in for the platform's Launch (host API): a configuration, a mode and its processes;
// adapters come from the registered adapter factories.
package org.eclipse.debug.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.ISourceLocator;

public class Launch extends PlatformObject implements ILaunch {
	private final ILaunchConfiguration fConfiguration;
	private final List<IProcess> fProcesses = new CopyOnWriteArrayList<>();

	/**
	 * The mode and source locator are dropped in this stub.
	 */
	public Launch(ILaunchConfiguration launchConfiguration, String mode, ISourceLocator locator) {
		fConfiguration = launchConfiguration;
	}

	@Override
	public ILaunchConfiguration getLaunchConfiguration() {
		return fConfiguration;
	}

	@Override
	public IProcess[] getProcesses() {
		return fProcesses.toArray(new IProcess[0]);
	}

	@Override
	public void addProcess(IProcess process) {
		fProcesses.add(process);
	}

	@Override
	public boolean isTerminated() {
		// A launch with no processes counts as terminated here, where the platform's Launch
		// reports false.
		return fProcesses.stream().allMatch(IProcess::isTerminated);
	}

	@Override
	public void terminate() throws DebugException {
		for (IProcess process : fProcesses) {
			process.terminate();
		}
	}
}
