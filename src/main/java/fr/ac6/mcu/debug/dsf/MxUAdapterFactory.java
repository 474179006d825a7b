/*
 * Adapts MCU launches to viewer input providers by keeping one session adapter per DSF session id
 * in a concurrent map. Any other object gets null. While a launch runs, the first request creates
 * its adapter and later requests reuse it. Once the launch is terminated, the next request removes
 * and disposes that adapter and returns null.
 */
package fr.ac6.mcu.debug.dsf;

import fr.ac6.mcu.debug.launching.MCUGdbLaunch;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IViewerInputProvider;

/**
 * Creates the session adapters of an MCU launch the first time the launch is adapted, and
 * releases them once the launch is terminated.
 */
public class MxUAdapterFactory implements IAdapterFactory {
	private static final Class<?>[] LAUNCH_ADAPTER_TYPES = { IViewerInputProvider.class };

	private final Map<String, MxUSessionAdapter> fSessionAdapters = new ConcurrentHashMap<>();

	@Override
	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		if (!(adaptableObject instanceof MCUGdbLaunch)) {
			return null;
		}
		MCUGdbLaunch launch = (MCUGdbLaunch) adaptableObject;
		String sessionId = launch.getSession().getId();
		if (launch.isTerminated()) {
			MxUSessionAdapter adapters = fSessionAdapters.remove(sessionId);
			if (adapters != null) {
				adapters.dispose();
			}
			return null;
		}
		// computeIfAbsent creates the adapter atomically, so concurrent requests share a single
		// one.
		return fSessionAdapters.computeIfAbsent(sessionId, id -> new MxUSessionAdapter(launch, launch.getSession(), LAUNCH_ADAPTER_TYPES))
				.getLaunchAdapter(adapterType);
	}

	@Override
	public Class<?>[] getAdapterList() {
		return LAUNCH_ADAPTER_TYPES;
	}
}
