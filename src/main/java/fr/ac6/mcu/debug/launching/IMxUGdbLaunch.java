/*
 * Declares what the launch delegate and the services need from a GDB launch driven through
 * OpenOCD: starting the OpenOCD process, building its command from a script, resolving script
 * paths, and reaching the underlying GDB launch and its DSF session.
 */
package fr.ac6.mcu.debug.launching;

import fr.ac6.mcu.debug.openocd.engine.generator.IMxUOpenOCDCmdGenerator;
import fr.ac6.mcu.debug.openocd.variables.IMxUOpenOCDEnvironmentVariableResolver;

import java.io.File;

import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.IProcess;

/**
 * A GDB launch that drives its target through OpenOCD.
 */
public interface IMxUGdbLaunch {
	IProcess addOpenOCDProcess(ILaunchConfiguration configuration, String mode) throws CoreException;

	IMxUOpenOCDCmdGenerator getOpenOCDCmdGenerator(ILaunchConfiguration configuration, File scriptFile);

	IMxUOpenOCDEnvironmentVariableResolver getOpenOCDEnvironmentVariableResolver();

	GdbLaunch getGDBLaunch();

	DsfSession getSession();

	String getToolResolverId();

	String getOpenOCDDefaultCommand();
}
