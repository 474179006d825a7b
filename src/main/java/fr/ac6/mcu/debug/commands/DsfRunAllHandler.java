/*
 * Enables and runs a Run All command for a DSF GDB session. canExecute, on the session executor,
 * enables it only when the launch's project has the multi-core nature and the IGDBRunAllFunction
 * service exists and answers true from canDoRunAll. No per-core activation check is made. execute
 * needs a single selected element with a command-control context, then calls doRunAll on the
 * executor and completes the request from the service's monitor.
 */
package fr.ac6.mcu.debug.commands;

import fr.ac6.mcu.debug.MCUDebugPlugin;
import fr.ac6.mcu.debug.service.IGDBRunAllFunction;

import java.util.Optional;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.debug.ui.actions.DsfCommandRunnable;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.commands.IDebugCommandRequest;
import org.eclipse.debug.core.commands.IEnabledStateRequest;

/**
 * Handler for the command to run all cores.
 *
 */
public class DsfRunAllHandler implements IRunAllHandler {

	private DsfSession fSession;
	private ILaunch fLaunch;
	private DsfServicesTracker fTracker;
	private DsfExecutor fExecutor;

	/***
	 * Constructor
	 * 
	 * @param session
	 */
	@SuppressWarnings("restriction")
	public DsfRunAllHandler(DsfSession session, final ILaunch launch) {
		fSession = session;
		fExecutor = fSession.getExecutor();
		fLaunch = launch;
		// Tracks services registered under this session's id; dispose releases it and clears the
		// reference.
		fTracker = new DsfServicesTracker(MCUDebugPlugin.getBundleContext(), fSession.getId());
	}

	@Override
	public void dispose() {
		fTracker.dispose();
		fTracker = null;
	}

	private Optional<ICommandControlDMContext> getContext(IDebugCommandRequest request) {

		if (request.getElements().length == 1 && request.getElements()[0] instanceof IDMVMContext) {
			IDMVMContext context = (IDMVMContext) request.getElements()[0];
			ICommandControlDMContext controlDmc = DMContexts.getAncestorOfType(
							context.getDMContext(), ICommandControlDMContext.class);
			return (controlDmc != null) ? Optional.of(controlDmc) : Optional.empty();
		}

		return Optional.empty();
	}

	@Override
	public void canExecute(IEnabledStateRequest request) {

		// The first selected element is given to DsfCommandRunnable, and getContext() inside
		// doExecute is derived from it.
		fExecutor.submit(new DsfCommandRunnable(fTracker, request.getElements()[0], request) {
			@Override
			protected void doExecute() {

				// Stays false, which disables the command, for a null launch, a project without
				// the multi-core nature, or a hasNature call that throws.
				Boolean doIt = false;
				// First check if the current project is MultiCoreProject
				if (fLaunch != null) {
					IProject project = MCUDebugPlugin.getIProjectFromILaunch(fLaunch);
					try {
						doIt = project.hasNature("fr.ac6.mcu.ide.core.MCUMultiCoreProjectNature");
					} catch (CoreException e) {
						// nothing to do
					}
				}
				if (doIt) {
					final IGDBRunAllFunction funcService = fTracker.getService(IGDBRunAllFunction.class);
					if (funcService == null) {
						request.setEnabled(false);
						request.done();
						return;
					}
					funcService.canDoRunAll(getContext(),
									new DataRequestMonitor<Boolean>(fExecutor, null) {
										@Override
										protected void handleCompleted() {
											// A failed monitor disables the command because
											// isSuccess() is checked before getData() is read.
											request.setEnabled(isSuccess() && getData().booleanValue());
											request.done();
										}
									});
				} else {
					request.setEnabled(false);
					request.done();
				}
			}
		});
	}

	@Override
	public boolean execute(IDebugCommandRequest request) {

		Optional<ICommandControlDMContext> context = getContext(request);
		// Exactly one element with a command-control ancestor is required; otherwise the request
		// is completed and false is returned.
		if (!context.isPresent()) {
			request.done();
			return false;
		}

		// As for Reset, the service is fetched and called inside an executor runnable.
		fExecutor.execute(new DsfRunnable() {
			@Override
			public void run() {
				final IGDBRunAllFunction funcService = fTracker.getService(IGDBRunAllFunction.class);
				// The launch is passed on to the service; request.done() runs once the monitor
				// completes, success or not.
				funcService.doRunAll(context.get(), request, fLaunch,
								new RequestMonitor(fExecutor, null) {
									@Override
									protected void handleCompleted() {
										request.done();
									}
								});
			}
		});

		// Returns before Run All finishes; completion is signalled through request.done().
		return true;
	}

}
