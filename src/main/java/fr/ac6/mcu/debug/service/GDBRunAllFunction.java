/*
 * Resumes every launch of the multi-launch that the given launch belongs to. It sends GDB's
 * continue to each session in turn and stops at the first failure.
 */
package fr.ac6.mcu.debug.service;

import fr.ac6.mcu.debug.launching.MCUGdbLaunch;
import fr.ac6.mcu.debug.utils.MCUCDebugUtils;

import java.util.Iterator;
import java.util.List;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.commands.IDebugCommandRequest;

/**
 * Resumes the session of every launch of the multi-launch, one after the other.
 */
public class GDBRunAllFunction extends GDBMonitorService implements IGDBRunAllFunction {

	public GDBRunAllFunction(DsfSession session) {
		super(session, IGDBRunAllFunction.class);
	}

	@Override
	public void canDoRunAll(IDMContext context, DataRequestMonitor<Boolean> rm) {
		canDo(context, rm);
	}

	@Override
	public void doRunAll(ICommandControlDMContext context, IDebugCommandRequest request, ILaunch launch, RequestMonitor rm) {
		// A launch that is not an MCUGdbLaunch gives an empty list, so rm completes at once and
		// nothing is resumed.
		List<MCUGdbLaunch> launches = launch instanceof MCUGdbLaunch ? MCUCDebugUtils.getMultiLaunch((MCUGdbLaunch) launch) : List.of();
		resume(launches.iterator(), rm);
	}

	private void resume(Iterator<MCUGdbLaunch> launches, RequestMonitor rm) {
		if (!launches.hasNext()) {
			rm.done();
			return;
		}
		// Each continue goes to that launch's own session, and the next launch is resumed only
		// after this command succeeds.
		sendCommands(launches.next().getSession().getId(), List.of("continue"), new RequestMonitor(getExecutor(), rm) { //$NON-NLS-1$
			@Override
			protected void handleSuccess() {
				resume(launches, rm);
			}
		});
	}
}
