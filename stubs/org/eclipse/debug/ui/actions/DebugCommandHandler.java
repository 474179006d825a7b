// Stand-in for the platform's Debug view command handler (host API): the selected element
// (the evaluation context) is adapted to the command type, which answers enablement and runs.
package org.eclipse.debug.ui.actions;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.commands.IDebugCommandHandler;
import org.eclipse.debug.core.commands.IEnabledStateRequest;

/**
 * Adapts the evaluation context to getCommandType() and, in both setEnabled and execute, blocks
 * for up to 30 seconds until the command's request is done. The platform's handler instead updates
 * enablement and runs commands asynchronously, without waiting.
 */
public abstract class DebugCommandHandler extends AbstractHandler {
	private Object fElement;

	protected abstract Class<?> getCommandType();

	private IDebugCommandHandler getHandler() {
		Object handler = fElement instanceof IAdaptable ? ((IAdaptable) fElement).getAdapter(getCommandType()) : null;
		return (IDebugCommandHandler) handler;
	}

	@Override
	public void setEnabled(Object evaluationContext) {
		fElement = evaluationContext;
		IDebugCommandHandler handler = getHandler();
		Request request = new Request();
		if (handler != null) {
			handler.canExecute(request);
			request.await();
		}
		setBaseEnabled(request.fEnabled);
	}

	@Override
	public Object execute(ExecutionEvent event) {
		IDebugCommandHandler handler = getHandler();
		Request request = new Request();
		if (isEnabled() && handler.execute(request)) {
			request.await();
		}
		return null;
	}

	private class Request implements IEnabledStateRequest {
		private final CountDownLatch fDone = new CountDownLatch(1);
		private volatile boolean fEnabled;

		@Override
		public Object[] getElements() {
			return new Object[] { fElement };
		}

		@Override
		public void setStatus(IStatus status) {
			System.out.println(status.getMessage());
		}

		@Override
		public boolean isCanceled() {
			return false;
		}

		@Override
		public void done() {
			fDone.countDown();
		}

		@Override
		public void setEnabled(boolean result) {
			fEnabled = result;
		}

		void await() {
			try {
				if (!fDone.await(30, TimeUnit.SECONDS)) {
					System.out.println("The command's request was never done");
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
