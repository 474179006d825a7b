package fr.ac6.mcu.debug.commands;

import org.eclipse.debug.ui.actions.DebugCommandHandler;

/**
 * A run all command handler for all debug views.
 */
public class RunAllHandler extends DebugCommandHandler {

    /**
     * Enablement and execution go to whichever adapter the selected element gives for this type.
     */
    @Override
    protected Class<IRunAllHandler> getCommandType() {
        return IRunAllHandler.class;
    }
}
