// Stand-in for CDT's GDB view model adapter (host API): the Debug view's content for a session,
// which the host's views render.
package org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel;

import org.eclipse.cdt.dsf.debug.ui.viewmodel.SteppingController;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IViewerInputProvider;

public class GdbViewModelAdapter implements IViewerInputProvider {
	public GdbViewModelAdapter(DsfSession session, SteppingController controller) {
	}
}
