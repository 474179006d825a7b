package fr.ac6.mcu.debug.service;

import fr.ac6.mcu.debug.launching.MCUGdbLaunch;
import fr.ac6.mcu.debug.ui.BreakCrossTriggeringMatrix.BctmConfiguration;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.service.IDsfService;

/**
 * Configures the cross triggers by which a core's break stops other cores.
 */
public interface IGDBBctmConfigFunction extends IDsfService {
	void canDoConfigure(IDMContext context, DataRequestMonitor<Boolean> rm);

	/** With activate false the cross triggers are switched off. */
	void doConfigure(ICommandControlDMContext context, MCUGdbLaunch launch, boolean activate, BctmConfiguration configuration,
			RequestMonitor rm);
}
