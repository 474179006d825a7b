/*
 * Resets and halts the target by sending OpenOCD's reset-halt command through GDB; a reset is
 * offered only while the context's session is active.
 */
package fr.ac6.mcu.debug.service;

import java.util.List;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.commands.IDebugCommandRequest;

/**
 * Resets and halts the target through OpenOCD's reset command.
 */
public class GDBResetFunctions extends GDBMonitorService implements IGDBResetFunctions {
	static final String RESET_COMMAND = "monitor reset halt"; //$NON-NLS-1$

	public GDBResetFunctions(DsfSession session) {
		super(session, IGDBResetFunctions.class);
	}

	@Override
	public void canDoReset(IDMContext context, DataRequestMonitor<Boolean> rm) {
		canDo(context, rm);
	}

	@Override
	public void doReset(ICommandControlDMContext context, IDebugCommandRequest request, ILaunch launch, DataRequestMonitor<String> rm) {
		// The wrapping monitor sets the sent command text as rm's data only on success; a failure
		// reaches rm without data.
		sendCommands(context.getSessionId(), List.of(RESET_COMMAND), new RequestMonitor(getExecutor(), rm) {
			@Override
			protected void handleSuccess() {
				rm.setData(RESET_COMMAND);
				rm.done();
			}
		});
	}
}
