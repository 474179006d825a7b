// Stand-in for CDT's GDB services launch sequence (host API): its one step starts the host's
// command control.
package org.eclipse.cdt.dsf.gdb.launching;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IProgressMonitor;

public class ServicesLaunchSequence extends Sequence {
	private final DsfSession fSession;
	private final GdbLaunch fLaunch;

	public ServicesLaunchSequence(DsfSession session, GdbLaunch launch, IProgressMonitor pm) {
		super(session.getExecutor());
		fSession = session;
		fLaunch = launch;
	}

	@Override
	public Step[] getSteps() {
		// CDT's sequence starts every GDB service; this stub starts only command control.
		return new Step[] { new Step() {
			@Override
			public void execute(RequestMonitor rm) {
				fLaunch.getServiceFactory().createService(ICommandControlService.class, fSession).initialize(rm);
			}
		} };
	}
}
