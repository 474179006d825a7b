// Stand-in for CDT's GDB command control, in place of GDB and the board behind it (a device):
// it prints each command that the plug-in sends to GDB and completes it.
package org.eclipse.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommand;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.BundleContext;

public class GDBControl extends AbstractDsfService implements ICommandControlService {
	private final ICommandControlDMContext fContext;

	public GDBControl(DsfSession session) {
		super(session);
		fContext = new ICommandControlDMContext() {
			@Override
			public String getSessionId() {
				return session.getId();
			}

			@Override
			public IDMContext[] getParents() {
				return new IDMContext[0];
			}
		};
	}

	@Override
	protected BundleContext getBundleContext() {
		return Platform.getBundle("org.eclipse.cdt.dsf.gdb").getBundleContext();
	}

	@Override
	public void initialize(RequestMonitor rm) {
		register(new String[] { ICommandControlService.class.getName(), GDBControl.class.getName() }, null);
		rm.done();
	}

	@Override
	public ICommandControlDMContext getContext() {
		return fContext;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <V> void queueCommand(ICommand<V> command, DataRequestMonitor<V> rm) {
		// The cast means only CLICommand works here; CDT's control sends any command to GDB and
		// parses its output, while this stub returns an empty result.
		System.out.println("[gdb session " + getSession().getId() + "] " + ((CLICommand<?>) command).constructCommand());
		rm.setData((V) new MIInfo());
		rm.done();
	}
}
