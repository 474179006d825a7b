// Stand-in for CDT DSF's command control service (host API): the debugger's command queue.
package org.eclipse.cdt.dsf.debug.service.command;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.service.IDsfService;

public interface ICommandControlService extends IDsfService {
	public interface ICommandControlDMContext extends IDMContext {
	}

	ICommandControlDMContext getContext();

	<V> void queueCommand(ICommand<V> command, DataRequestMonitor<V> rm);
}
