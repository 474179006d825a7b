// Stand-in for the platform's debug command handler type (host API).
package org.eclipse.debug.core.commands;

public interface IDebugCommandHandler {
	void canExecute(IEnabledStateRequest request);

	boolean execute(IDebugCommandRequest request);
}
