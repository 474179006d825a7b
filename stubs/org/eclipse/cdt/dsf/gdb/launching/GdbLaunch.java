// Stand-in for CDT's GdbLaunch (host API): a launch that owns a DSF session and its services.
package org.eclipse.cdt.dsf.gdb.launching;

import org.eclipse.cdt.dsf.concurrent.DefaultDsfExecutor;
import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.debug.service.IDsfDebugServicesFactory;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.service.IDsfService;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.ISourceLocator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

public class GdbLaunch extends Launch {
	private final DsfExecutor fExecutor = new DefaultDsfExecutor();
	private final DsfSession fSession = DsfSession.startSession(fExecutor, "org.eclipse.cdt.dsf.gdb");
	private IDsfDebugServicesFactory fServiceFactory;
	private volatile boolean fTerminated;

	public GdbLaunch(ILaunchConfiguration launchConfiguration, String mode, ISourceLocator locator) {
		super(launchConfiguration, mode, locator);
		fSession.registerModelAdapter(ILaunch.class, this);
	}

	public DsfSession getSession() {
		return fSession;
	}

	public void setServiceFactory(IDsfDebugServicesFactory factory) {
		fServiceFactory = factory;
	}

	public IDsfDebugServicesFactory getServiceFactory() {
		return fServiceFactory;
	}

	/** Shuts the session's services down and ends the session. */
	public void shutdownSession(RequestMonitor rm) {
		// Unlike CDT, which runs an ordered shutdown sequence before ending the session, this stub
		// shuts services down without waiting and completes rm at once.
		BundleContext context = Platform.getBundle("org.eclipse.cdt.dsf.gdb").getBundleContext();
		try {
			ServiceReference<?>[] refs = context.getServiceReferences((String) null,
					"(" + IDsfService.PROP_SESSION_ID + "=" + fSession.getId() + ")");
			for (ServiceReference<?> ref : refs == null ? new ServiceReference<?>[0] : refs) {
				((IDsfService) context.getService(ref)).shutdown(new RequestMonitor(fExecutor, null));
			}
		} catch (InvalidSyntaxException e) {
			// the filter is constant
		}
		DsfSession.endSession(fSession);
		rm.done();
	}

	@Override
	public boolean isTerminated() {
		return fTerminated;
	}

	@Override
	public void terminate() throws DebugException {
		if (fTerminated) {
			return;
		}
		fTerminated = true;
		// This print is the stub's own; CDT's launch writes nothing to standard output here.
		System.out.println("Terminating launch of session " + fSession.getId());
		shutdownSession(new RequestMonitor(fExecutor, null));
	}
}
