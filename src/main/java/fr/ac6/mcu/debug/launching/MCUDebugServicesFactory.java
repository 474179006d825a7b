/*
 * Extends CDT's GDB services factory so that a session's service requests also yield the MCU
 * reset, run-all and cross-trigger services, each built on that session. Every other type falls
 * through to the standard GDB factory.
 */
package fr.ac6.mcu.debug.launching;

import fr.ac6.mcu.debug.service.GDBBctmConfigFunction;
import fr.ac6.mcu.debug.service.GDBResetFunctions;
import fr.ac6.mcu.debug.service.GDBRunAllFunction;
import fr.ac6.mcu.debug.service.IGDBBctmConfigFunction;
import fr.ac6.mcu.debug.service.IGDBResetFunctions;
import fr.ac6.mcu.debug.service.IGDBRunAllFunction;

import org.eclipse.cdt.dsf.gdb.service.GdbDebugServicesFactory;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * The GDB services of a session, with the MCU services.
 */
public class MCUDebugServicesFactory extends GdbDebugServicesFactory {

	public MCUDebugServicesFactory(String version, ILaunchConfiguration configuration) {
		super(version, configuration);
	}

	@Override
	public <V> V createService(Class<V> clazz, DsfSession session, Object... optionalArguments) {
		// Types are matched by exact equality, so a request for any other class, including an
		// implementation class, goes to super.
		if (IGDBResetFunctions.class.equals(clazz)) {
			return clazz.cast(new GDBResetFunctions(session));
		} else if (IGDBRunAllFunction.class.equals(clazz)) {
			return clazz.cast(new GDBRunAllFunction(session));
		} else if (IGDBBctmConfigFunction.class.equals(clazz)) {
			return clazz.cast(new GDBBctmConfigFunction(session));
		}
		return super.createService(clazz, session, optionalArguments);
	}
}
