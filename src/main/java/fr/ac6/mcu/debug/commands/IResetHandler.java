package fr.ac6.mcu.debug.commands;

import org.eclipse.debug.core.commands.IDebugCommandHandler;

/**
 * A reset command handler.
 */
public interface IResetHandler extends IDebugCommandHandler {
	void dispose();
}
