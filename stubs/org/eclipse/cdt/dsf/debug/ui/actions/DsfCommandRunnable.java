// Stand-in for CDT DSF's DsfCommandRunnable (host API): runs a command's check on the session
// executor for the selected element's context.
package org.eclipse.cdt.dsf.debug.ui.actions;

import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.commands.IDebugCommandRequest;

public abstract class DsfCommandRunnable extends DsfRunnable {
	private final IDMContext fContext;
	private final IDebugCommandRequest fRequest;

	public DsfCommandRunnable(DsfServicesTracker servicesTracker, Object element, IDebugCommandRequest request) {
		// This stub ignores the services tracker, unlike CDT, which uses it to fetch the session's
		// services.
		fContext = element instanceof IDMVMContext ? ((IDMVMContext) element).getDMContext() : null;
		fRequest = request;
	}

	public DsfCommandRunnable(DsfServicesTracker servicesTracker, Object[] elements, IDebugCommandRequest request) {
		this(servicesTracker, elements.length == 1 ? elements[0] : null, request);
	}

	public IDMContext getContext() {
		return fContext;
	}

	@Override
	public final void run() {
		if (fRequest.isCanceled()) {
			fRequest.done();
		} else if (fContext == null) {
			fRequest.setStatus(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.ui", "Selected object is not a debug context"));
			fRequest.done();
		} else {
			doExecute();
		}
	}

	protected abstract void doExecute();
}
