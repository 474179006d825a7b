/*
 * Base of the MCU DSF services. Each instance registers under its interface name and its class
 * name when it is initialized, answers whether a context's session is active, and sends lists of
 * GDB CLI commands in strict sequence. Sending looks up the session's command control through a
 * services tracker, queues one command, and queues the next only after the previous one succeeds,
 * so the first failure ends the chain and reaches the caller's monitor.
 */
package fr.ac6.mcu.debug.service;

import fr.ac6.mcu.debug.MCUDebugPlugin;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * Base of the MCU services: each registers under its service type and drives the target through
 * GDB's command line.
 */
public abstract class GDBMonitorService extends AbstractDsfService {
	/**
	 * Interface under which the service also registers, so that a tracker looking up that
	 * interface finds it.
	 */
	private final Class<?> fServiceType;

	protected GDBMonitorService(DsfSession session, Class<?> serviceType) {
		super(session);
		fServiceType = serviceType;
	}

	@Override
	protected BundleContext getBundleContext() {
		return MCUDebugPlugin.getBundleContext();
	}

	@Override
	public void initialize(RequestMonitor rm) {
		// Registering under both names lets clients find the service by its interface or by its
		// concrete class.
		register(new String[] { fServiceType.getName(), getClass().getName() }, new Hashtable<String, String>());
		rm.done();
	}

	/** A command can be sent while the context's session runs. */
	protected void canDo(IDMContext context, DataRequestMonitor<Boolean> rm) {
		rm.setData(context != null && DsfSession.isSessionActive(context.getSessionId()));
		rm.done();
	}

	/** Sends the commands, one after the other, to the GDB of the given session. */
	protected void sendCommands(String sessionId, List<String> commands, RequestMonitor rm) {
		DsfServicesTracker tracker = new DsfServicesTracker(getBundleContext(), sessionId);
		ICommandControlService control = tracker.getService(ICommandControlService.class);
		// The tracker is needed only for this lookup and is disposed at once.
		tracker.dispose();
		if (control == null) {
			rm.setStatus(new Status(IStatus.ERROR, MCUDebugPlugin.PLUGIN_ID, "GDB is not running in session " + sessionId));
			rm.done();
			return;
		}
		send(control, commands.iterator(), rm);
	}

	private void send(ICommandControlService control, Iterator<String> commands, RequestMonitor rm) {
		if (!commands.hasNext()) {
			rm.done();
			return;
		}
		control.queueCommand(new CLICommand<MIInfo>(control.getContext(), commands.next()),
				new DataRequestMonitor<MIInfo>(getExecutor(), rm) {
					@Override
					protected void handleSuccess() {
						send(control, commands, rm);
					}
				});
	}
}
