package fr.ac6.mcu.debug.commands;

import org.eclipse.debug.core.commands.IDebugCommandHandler;

/**
 * A run all command handler.
 *
 */
public interface IRunAllHandler extends IDebugCommandHandler {
	void dispose();
}
