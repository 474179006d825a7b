package fr.ac6.mcu.debug.dsf;

import fr.ac6.mcu.debug.commands.DsfBctmConfigHandler;
import fr.ac6.mcu.debug.commands.DsfResetHandler;
import fr.ac6.mcu.debug.commands.DsfRunAllHandler;
import fr.ac6.mcu.debug.commands.GdbRestartHandler;
import fr.ac6.mcu.debug.commands.IBctmConfigHandler;
import fr.ac6.mcu.debug.commands.IResetHandler;
import fr.ac6.mcu.debug.commands.IRunAllHandler;
import fr.ac6.mcu.debug.launching.IMxUGdbLaunch;
import fr.ac6.mcu.debug.ui.viewmodel.MCUViewModelAdapter;

import java.util.List;

import org.eclipse.cdt.dsf.concurrent.Immutable;
import org.eclipse.cdt.dsf.gdb.internal.ui.GdbSessionAdapters;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.commands.IRestartHandler;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IViewerInputProvider;

/**
 * Object that represents the CDT model contribution into debug view.
 */
@Immutable
public class MxUSessionAdapter extends GdbSessionAdapters {
	private final GdbLaunch fLaunch;
	/**
	 * The wrapped launch is unwrapped once; the parent and the restart handler both get the
	 * underlying GdbLaunch.
	 */
	public MxUSessionAdapter(IMxUGdbLaunch launch, DsfSession session, Class<?>[] launchAdapterTypes) {
		super(launch.getGDBLaunch(), session, launchAdapterTypes);
		fLaunch = launch.getGDBLaunch();
	}

	/**
	 * Add IDebugCommandHandler / service type to handle in the supports adapter types suite.
	 */
	@Override
	protected List<Class<?>> getModelAdapters() {
		// Each type listed here is built through createModelAdapter, so a new handler type needs
		// both an entry here and a branch below.
		List<Class<?>> modelAdapters = super.getModelAdapters();
		modelAdapters.add(IResetHandler.class);
		modelAdapters.add(IRunAllHandler.class);
		modelAdapters.add(IBctmConfigHandler.class);
		return modelAdapters;
	}

	/**
	 * Creates a new model adapter for the given adapter type. Re-implements
	 * model adapter instantiated by parent class and adds new type.
	 */
	@Override
	protected <T> T createModelAdapter(Class<T> adapterType, ILaunch launch, DsfSession session) {
		// These types are checked before delegating, so they take the place of any adapter the
		// parent would build for them.
		if (IResetHandler.class.equals(adapterType)) {
			return (T) new DsfResetHandler(session, launch);
		}
		else if (IRestartHandler.class.equals(adapterType)) {
			// Replaces the parent's restart handler.
			return (T) new GdbRestartHandler(session, fLaunch);
		}		
		else if (IViewerInputProvider.class.equals(adapterType)) {
			// Replaces the parent's view model adapter.
			return (T) new MCUViewModelAdapter(session, getSteppingController());
		}
		else if (IRunAllHandler.class.equals(adapterType)) {
			// Handlers here get the launch passed in, while the restart handler gets the stored
			// GdbLaunch.
			return (T) new DsfRunAllHandler(session, launch);
		}
		else if (IBctmConfigHandler.class.equals(adapterType)) {
			return (T) new DsfBctmConfigHandler(session, launch);
		}
		// Every other type keeps the parent's adapter.
		return super.createModelAdapter(adapterType, launch, session);
	}

}
