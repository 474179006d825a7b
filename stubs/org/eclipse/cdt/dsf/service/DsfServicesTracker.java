// Stand-in for CDT DSF's DsfServicesTracker (host API): finds a session's services in the OSGi
// service registry.
package org.eclipse.cdt.dsf.service;

import java.util.ArrayList;
import java.util.List;

import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

/**
 * Unlike CDT's tracker, nothing is cached: each getService queries the registry again and records
 * another reference, and dispose releases each recorded reference.
 */
public class DsfServicesTracker {
	private final BundleContext fContext;
	private final String fSessionId;
	private final List<ServiceReference<?>> fReferences = new ArrayList<>();

	public DsfServicesTracker(BundleContext context, String sessionId) {
		fContext = context;
		fSessionId = sessionId;
	}

	public synchronized <V> V getService(Class<V> serviceClass) {
		try {
			ServiceReference<?>[] refs = fContext.getServiceReferences(serviceClass.getName(),
					"(" + IDsfService.PROP_SESSION_ID + "=" + fSessionId + ")");
			if (refs == null) {
				return null;
			}
			fReferences.add(refs[0]);
			return serviceClass.cast(fContext.getService(refs[0]));
		} catch (InvalidSyntaxException e) {
			return null;
		}
	}

	public synchronized void dispose() {
		for (ServiceReference<?> ref : fReferences) {
			fContext.ungetService(ref);
		}
		fReferences.clear();
	}
}
