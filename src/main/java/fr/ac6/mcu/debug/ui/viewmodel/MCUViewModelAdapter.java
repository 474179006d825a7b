/*
 * Adds no behaviour of its own: the constructor passes the DSF session and stepping controller
 * unchanged to the GDB view model adapter, which supplies all the view content.
 */
package fr.ac6.mcu.debug.ui.viewmodel;

import org.eclipse.cdt.dsf.debug.ui.viewmodel.SteppingController;
import org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel.GdbViewModelAdapter;
import org.eclipse.cdt.dsf.service.DsfSession;

/**
 * The Debug view content of an MCU session.
 */
public class MCUViewModelAdapter extends GdbViewModelAdapter {

	public MCUViewModelAdapter(DsfSession session, SteppingController controller) {
		super(session, controller);
	}
}
