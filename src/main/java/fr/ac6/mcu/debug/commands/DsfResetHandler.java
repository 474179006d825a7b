/*
 * Enables and runs a Reset command for a DSF GDB session. canExecute first needs a single selected
 * element with a command-control context. Then, on the session executor, it needs the
 * IGDBResetFunctions service, a launch whose class is exactly MCUGdbLaunch, and a DBG_NB_CORES
 * attribute of at most 1, before it asks the service's canDoReset. execute passes the context,
 * request and launch to doReset on the executor and completes the request when the service's
 * monitor finishes.
 */
package fr.ac6.mcu.debug.commands;

import fr.ac6.mcu.debug.MCUDebugPlugin;
import fr.ac6.mcu.debug.launching.MCUGdbLaunch;
import fr.ac6.mcu.debug.service.IGDBResetFunctions;

import java.util.Optional;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.debug.ui.actions.DsfCommandRunnable;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.commands.IDebugCommandRequest;
import org.eclipse.debug.core.commands.IEnabledStateRequest;

/**
 * Handler for the command Reset. It is enabled only for MCU GDB launches configured with a single core.
 */
public class DsfResetHandler implements IResetHandler {

	private final DsfExecutor fExecutor;

	private final DsfServicesTracker fTracker;

	private final DsfSession fSession;

	private final ILaunch fLaunch;

	/***
	 * Constructor
	 * 
	 * @param session
	 */
	public DsfResetHandler(final DsfSession session, final ILaunch launch) {
		fSession = session;
		fExecutor = fSession.getExecutor();
		fLaunch = launch;
		// Tracks services registered under this session's id.
		fTracker = new DsfServicesTracker(MCUDebugPlugin.getBundleContext(), fSession.getId());
	}

	/**
	 * Destructor
	 */
	@Override
	public void dispose() {
		// Releases the service tracker.
		fTracker.dispose();
	}

	/**
	 * Retrieve the context thanks to this request
	 * 
	 * @param request
	 * @return
	 */
	private Optional<ICommandControlDMContext> getContext(IDebugCommandRequest request) {

		if (request.getElements().length == 1 && request.getElements()[0] instanceof IDMVMContext) {
			IDMVMContext context = (IDMVMContext) request.getElements()[0];
			ICommandControlDMContext controlDmc = DMContexts.getAncestorOfType(context.getDMContext(),
							ICommandControlDMContext.class);
			return (controlDmc != null) ? Optional.of(controlDmc) : Optional.empty();
		}

		return Optional.empty();
	}

	@Override
	public void canExecute(IEnabledStateRequest request) {

		// The context check runs on the calling thread before anything is submitted, so a missing
		// context disables the command at once.
		final Optional<ICommandControlDMContext> context = getContext(request);

		if (!context.isPresent()) {
			request.setEnabled(false);
			request.done();
			return;
		}

		// Only the first selected element is given to DsfCommandRunnable; getContext() inside
		// doExecute is derived from it.
		fExecutor.submit(new DsfCommandRunnable(fTracker, request.getElements()[0], request) {
			@Override
			protected void doExecute() {

				final IGDBResetFunctions funcService = fTracker.getService(IGDBResetFunctions.class);
				if (funcService == null) {
					request.setEnabled(false);
					request.done();
					return;
				}
				// Check that it is an MCU GDB launch
				if (fLaunch.getClass() != MCUGdbLaunch.class) {
					request.setEnabled(false);
					request.done();
					return; // its not an MCU GDB launch, nothing to do
				}
				final ILaunchConfiguration launchConfiguration = fLaunch.getLaunchConfiguration();
				// Stays true, which disables the command, unless the core count attribute (read
				// with default 1) is at most 1. For example, a value of 2 disables reset, a
				// missing attribute lets the check go on, and a CoreException leaves it disabled.
				boolean notGood = true;
				try {
					final int nbCoreinDebugConfig = //
							launchConfiguration.getAttribute("fr.ac6.mcu.ide.DBG_NB_CORES", 1);
					// no more than 1 core in the configuration
					if (nbCoreinDebugConfig <= 1) {
						notGood = false;
					}
				} catch (CoreException e1) {
					// nothing to do
				}

				if (notGood) {
					request.setEnabled(false);
					request.done();
					return; // multicore case, nothing to do
				}

				// The final answer comes from the service; a failed monitor disables the command.
				funcService.canDoReset(getContext(),
								new DataRequestMonitor<Boolean>(fExecutor, null) {
									@Override
									protected void handleCompleted() {
										request.setEnabled(isSuccess() && getData().booleanValue());
										request.done();
									}
								});
			}
		});
	}

	@Override
	public boolean execute(IDebugCommandRequest request) {

		Optional<ICommandControlDMContext> context = getContext(request);

		if (!context.isPresent()) {
			request.done();
			return false;
		}

		// The service is fetched and called on the session's DSF executor.
		fExecutor.execute(new DsfRunnable() {
			@Override
			public void run() {
				final IGDBResetFunctions funcService = fTracker.getService(IGDBResetFunctions.class);
				// request.done() runs once the monitor completes, whatever the outcome; the String
				// result is not read.
				funcService.doReset(context.get(), request, fLaunch,
								new DataRequestMonitor<String>(fExecutor, null) {
									@Override
									protected void handleCompleted() {
										request.done();
									}
								});
			}
		});

		// Returns before the reset finishes; completion is signalled through request.done().
		return true;
	}

}
