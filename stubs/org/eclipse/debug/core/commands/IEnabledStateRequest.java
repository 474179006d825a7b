// Stand-in for the platform's enablement request (host API).
package org.eclipse.debug.core.commands;

public interface IEnabledStateRequest extends IDebugCommandRequest {
	void setEnabled(boolean result);
}
