// Stand-in for the platform's Debug view Restart handler (host API).
package org.eclipse.debug.internal.ui.commands.actions;

import org.eclipse.debug.core.commands.IRestartHandler;
import org.eclipse.debug.ui.actions.DebugCommandHandler;

public class RestartCommandHandler extends DebugCommandHandler {
	@Override
	protected Class<?> getCommandType() {
		return IRestartHandler.class;
	}
}
