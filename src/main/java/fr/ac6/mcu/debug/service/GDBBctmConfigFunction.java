package fr.ac6.mcu.debug.service;

import fr.ac6.mcu.debug.launching.MCUGdbLaunch;
import fr.ac6.mcu.debug.ui.BreakCrossTriggeringMatrix.BctmConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.service.DsfSession;

/**
 * Programs the cores' cross trigger interfaces ($_CHIPNAME.cti&lt;n&gt;, created by the generated
 * OpenOCD script): a halt of core i goes out on channel i, and core j halts on the channels of the
 * cores whose break stops it.
 */
public class GDBBctmConfigFunction extends GDBMonitorService implements IGDBBctmConfigFunction {

	public GDBBctmConfigFunction(DsfSession session) {
		super(session, IGDBBctmConfigFunction.class);
	}

	@Override
	public void canDoConfigure(IDMContext context, DataRequestMonitor<Boolean> rm) {
		canDo(context, rm);
	}

	@Override
	public void doConfigure(ICommandControlDMContext context, MCUGdbLaunch launch, boolean activate, BctmConfiguration configuration,
			RequestMonitor rm) {
		sendCommands(context.getSessionId(), getCommands(activate, configuration.breakMatrix), rm);
	}

	static List<String> getCommands(boolean activate, boolean[][] matrix) {
		List<String> commands = new ArrayList<>();
		for (int core = 0; core < matrix.length; core++) {
			int inputs = 0;
			int outputs = 0;
			for (int other = 0; other < matrix.length; other++) {
				if (matrix[core][other]) {
					inputs = 1 << core;
				}
				if (matrix[other][core]) {
					outputs |= 1 << other;
				}
			}
			String cti = "monitor $_CHIPNAME.cti" + core; //$NON-NLS-1$
			commands.add(String.format("%s write INEN0 0x%x", cti, activate ? inputs : 0)); //$NON-NLS-1$
			commands.add(String.format("%s write OUTEN0 0x%x", cti, activate ? outputs : 0)); //$NON-NLS-1$
			commands.add(cti + (activate ? " enable on" : " enable off")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return commands;
	}
}
