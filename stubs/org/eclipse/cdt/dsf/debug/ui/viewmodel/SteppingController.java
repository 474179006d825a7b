// Stand-in for CDT DSF's SteppingController (host API): the session's stepping queue, not used
// by the plug-in beyond handing it on.
package org.eclipse.cdt.dsf.debug.ui.viewmodel;

import org.eclipse.cdt.dsf.service.DsfSession;

public class SteppingController {
	public SteppingController(DsfSession session) {
	}
}
