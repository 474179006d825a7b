package fr.ac6.mcu.debug.service;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.service.IDsfService;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.commands.IDebugCommandRequest;

/**
 * Resets the target of a session.
 */
public interface IGDBResetFunctions extends IDsfService {
	void canDoReset(IDMContext context, DataRequestMonitor<Boolean> rm);

	/** The monitor's data is the command sent to the target. */
	void doReset(ICommandControlDMContext context, IDebugCommandRequest request, ILaunch launch, DataRequestMonitor<String> rm);
}
