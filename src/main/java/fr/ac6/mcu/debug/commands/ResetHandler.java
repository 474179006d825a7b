package fr.ac6.mcu.debug.commands;

import org.eclipse.debug.ui.actions.DebugCommandHandler;

/**
 * A reset command handler for all debug views.
 */
public class ResetHandler extends DebugCommandHandler {

	@Override
	protected Class<IResetHandler> getCommandType() {
		return IResetHandler.class;
	}
}
