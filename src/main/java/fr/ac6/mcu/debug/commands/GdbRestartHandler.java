package fr.ac6.mcu.debug.commands;

import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.commands.IRestartHandler;

/**
 * Restarts the program of an MCU session by resetting its target.
 */
public class GdbRestartHandler extends DsfResetHandler implements IRestartHandler {

	/**
	 * The launch may not be known yet when the session adapters are built; the session's launch
	 * is then used.
	 */
	public GdbRestartHandler(DsfSession session, GdbLaunch launch) {
		super(session, launch != null ? launch : (ILaunch) session.getModelAdapter(ILaunch.class));
	}
}
