// Stand-in for CDT DSF's AbstractDsfService (host API): services are OSGi services, tagged with
// their session's id.
package org.eclipse.cdt.dsf.service;

import java.util.Dictionary;
import java.util.Hashtable;

import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Keeps a session and an optional OSGi registration tagged with its id; unlike CDT, initialize
 * here creates no services tracker and only completes the monitor.
 */
public abstract class AbstractDsfService implements IDsfService {
	private final DsfSession fSession;
	private ServiceRegistration<?> fRegistration;

	public AbstractDsfService(DsfSession session) {
		fSession = session;
	}

	protected abstract BundleContext getBundleContext();

	@Override
	public DsfSession getSession() {
		return fSession;
	}

	public DsfExecutor getExecutor() {
		return fSession.getExecutor();
	}

	@Override
	public void initialize(RequestMonitor rm) {
		rm.done();
	}

	@Override
	public void shutdown(RequestMonitor rm) {
		unregister();
		rm.done();
	}

	protected void register(String[] classes, Dictionary<String, String> properties) {
		Dictionary<String, String> props = properties != null ? properties : new Hashtable<>();
		props.put(PROP_SESSION_ID, fSession.getId());
		fRegistration = getBundleContext().registerService(classes, this, props);
	}

	protected void unregister() {
		if (fRegistration != null) {
			fRegistration.unregister();
			fRegistration = null;
		}
	}
}
