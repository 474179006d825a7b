// Stand-in for CDT's GdbSessionAdapters (host API): creates a session's model adapters and
// registers them with the session; launch adapters are the model adapters of the listed types.
package org.eclipse.cdt.dsf.gdb.internal.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.dsf.debug.ui.viewmodel.SteppingController;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.commands.IRestartHandler;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IViewerInputProvider;

public class GdbSessionAdapters {
	private final DsfSession fSession;
	private final Class<?>[] fLaunchAdapterTypes;
	private final SteppingController fSteppingController;

	public GdbSessionAdapters(ILaunch launch, DsfSession session, Class<?>[] launchAdapterTypes) {
		fSession = session;
		fLaunchAdapterTypes = launchAdapterTypes;
		fSteppingController = new SteppingController(session);
		for (Class<?> type : getModelAdapters()) {
			Object adapter = createModelAdapter(type, launch, session);
			if (adapter != null) {
				session.registerModelAdapter(type, adapter);
			}
		}
	}

	protected List<Class<?>> getModelAdapters() {
		return new ArrayList<>(Arrays.asList(IRestartHandler.class, IViewerInputProvider.class));
	}

	protected <T> T createModelAdapter(Class<T> adapterType, ILaunch launch, DsfSession session) {
		// Gives null for every type in this stub, so the constructor registers no adapter; CDT's
		// version creates the standard session adapters.
		return null;
	}

	protected SteppingController getSteppingController() {
		return fSteppingController;
	}

	public <T> T getLaunchAdapter(Class<T> adapterType) {
		return Arrays.asList(fLaunchAdapterTypes).contains(adapterType) ? adapterType.cast(fSession.getModelAdapter(adapterType)) : null;
	}

	public void dispose() {
		for (Class<?> type : getModelAdapters()) {
			fSession.unregisterModelAdapter(type);
		}
	}
}
