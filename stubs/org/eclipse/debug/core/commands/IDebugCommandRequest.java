// Stand-in for the platform's debug command request (host API).
package org.eclipse.debug.core.commands;

import org.eclipse.core.runtime.IStatus;

public interface IDebugCommandRequest {
	Object[] getElements();

	void setStatus(IStatus status);

	boolean isCanceled();

	void done();
}
