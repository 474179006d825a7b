// Stand-in for CDT DSF's session executor type (host API; the real one is CDT's).
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.ScheduledExecutorService;

public interface DsfExecutor extends ScheduledExecutorService {
}
