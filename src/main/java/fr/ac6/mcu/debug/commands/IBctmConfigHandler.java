/*
 * Debug command handler type that serves as the adapter key for BCTM configuration.
 */
package fr.ac6.mcu.debug.commands;

import org.eclipse.debug.core.commands.IDebugCommandHandler;

public interface IBctmConfigHandler extends IDebugCommandHandler {
}
