// Stand-in for CDT DSF's DefaultDsfExecutor (host API): one daemon thread a session.
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.ScheduledThreadPoolExecutor;

public class DefaultDsfExecutor extends ScheduledThreadPoolExecutor implements DsfExecutor {
	public DefaultDsfExecutor() {
		super(1, r -> {
			Thread thread = new Thread(r, "DSF Executor");
			thread.setDaemon(true);
			return thread;
		});
	}
}
