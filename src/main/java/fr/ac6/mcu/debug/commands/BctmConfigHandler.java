package fr.ac6.mcu.debug.commands;

import org.eclipse.debug.ui.actions.DebugCommandHandler;

/**
 * Handler for the command to run break cross triggers matrix configuration
 *
 */
public class BctmConfigHandler extends DebugCommandHandler {

	@Override
	protected Class<?> getCommandType() {
		// The debug framework adapts the selected elements to this type to find the handler.
		return IBctmConfigHandler.class;
	}
}
