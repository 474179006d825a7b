// Stand-in for CDT DSF's RequestMonitor (host API): done() runs the completion on the executor
// and hands a failure on to the parent monitor.
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.Executor;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class RequestMonitor extends DsfRunnable {
	private final Executor fExecutor;
	private final RequestMonitor fParent;
	private IStatus fStatus = Status.OK_STATUS;

	public RequestMonitor(Executor executor, RequestMonitor parent) {
		fExecutor = executor;
		fParent = parent;
	}

	public synchronized void setStatus(IStatus status) {
		fStatus = status;
	}

	public synchronized IStatus getStatus() {
		return fStatus;
	}

	public boolean isSuccess() {
		return getStatus().isOK();
	}

	public void done() {
		fExecutor.execute(this);
	}

	@Override
	public void run() {
		handleCompleted();
	}

	protected void handleCompleted() {
		if (isSuccess()) {
			handleSuccess();
		} else {
			handleFailure();
		}
	}

	protected void handleSuccess() {
		if (fParent != null) {
			fParent.done();
		}
	}

	protected void handleFailure() {
		if (fParent != null) {
			fParent.setStatus(getStatus());
			fParent.done();
		}
	}
}
