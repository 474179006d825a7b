// Stand-in for CDT's GDB services factory (host API): creates the host's command control.
package org.eclipse.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.debug.service.IDsfDebugServicesFactory;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.gdb.service.command.GDBControl;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;

public class GdbDebugServicesFactory implements IDsfDebugServicesFactory {
	public GdbDebugServicesFactory(String version, ILaunchConfiguration configuration) {
	}

	@Override
	public <V> V createService(Class<V> clazz, DsfSession session, Object... optionalArguments) {
		// Only command control is made; CDT also makes other GDB services.
		if (ICommandControlService.class.equals(clazz)) {
			return clazz.cast(new GDBControl(session));
		}
		return null;
	}
}
