// Stand-in for CDT DSF's Sequence (host API): runs its steps one after the other on the session
// executor; get() waits for the end and throws the first failure.
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import org.eclipse.core.runtime.CoreException;

public abstract class Sequence extends DsfRunnable {
	public static abstract class Step {
		public abstract void execute(RequestMonitor rm);
	}

	private final DsfExecutor fExecutor;
	private final CompletableFuture<Void> fDone = new CompletableFuture<>();

	protected Sequence(DsfExecutor executor) {
		fExecutor = executor;
	}

	public abstract Step[] getSteps();

	@Override
	public void run() {
		executeStep(getSteps(), 0);
	}

	private void executeStep(Step[] steps, int index) {
		if (index == steps.length) {
			fDone.complete(null);
			return;
		}
		steps[index].execute(new RequestMonitor(fExecutor, null) {
			@Override
			protected void handleSuccess() {
				executeStep(steps, index + 1);
			}

			@Override
			protected void handleFailure() {
				fDone.completeExceptionally(new CoreException(getStatus()));
			}
		});
	}

	public void get() throws InterruptedException, ExecutionException {
		fDone.get();
	}
}
