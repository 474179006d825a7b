/*
 * Service contract for run-all: canDoRunAll answers through its data monitor whether the context
 * allows the command, and doRunAll completes its monitor when the resume has ended.
 */
package fr.ac6.mcu.debug.service;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.service.IDsfService;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.commands.IDebugCommandRequest;

/**
 * Resumes every core of a multi-core launch.
 */
public interface IGDBRunAllFunction extends IDsfService {
	void canDoRunAll(IDMContext context, DataRequestMonitor<Boolean> rm);

	void doRunAll(ICommandControlDMContext context, IDebugCommandRequest request, ILaunch launch, RequestMonitor rm);
}
