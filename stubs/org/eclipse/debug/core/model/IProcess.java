// Stand-in for the platform's launched process (host API).
package org.eclipse.debug.core.model;

import org.eclipse.debug.core.DebugException;

public interface IProcess {
	String getLabel();

	boolean isTerminated();

	void terminate() throws DebugException;
}
