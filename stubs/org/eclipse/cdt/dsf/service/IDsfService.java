// Stand-in for CDT DSF's IDsfService (host API).
package org.eclipse.cdt.dsf.service;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;

public interface IDsfService {
	String PROP_SESSION_ID = "org.eclipse.cdt.dsf.service.IService.session_id";

	DsfSession getSession();

	void initialize(RequestMonitor requestMonitor);

	void shutdown(RequestMonitor requestMonitor);
}
