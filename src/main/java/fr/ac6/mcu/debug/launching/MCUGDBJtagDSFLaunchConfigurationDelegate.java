/*
 * Runs an MCU launch configuration in a fixed order. In automated scripting mode it first writes
 * the OpenOCD script, then it starts OpenOCD, and in debug mode it starts the DSF services of the
 * main launch and of one child launch per further activated core. Each failure becomes a
 * CoreException that carries an error code from the OpenOCD constants. getProject maps the
 * configuration's project name to a workspace project and is shared by the plug-in, the resolver
 * and the tab helpers.
 */
package fr.ac6.mcu.debug.launching;

import fr.ac6.mcu.debug.MCUDebugPlugin;
import fr.ac6.mcu.debug.openocd.IOPENOCDLaunchConfigurationConstants;
import fr.ac6.mcu.debug.openocd.engine.generator.MCUOpenOCDScriptGenerator;
import fr.ac6.mcu.debug.openocd.setup.MCUDebugOpenOCDCommonSetupManager.OpenOCDScriptingMode;
import fr.ac6.mcu.debug.ui.MCUTabUtils;

import java.io.File;
import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate2;

/**
 * Launches an MCU configuration: generates the OpenOCD script, starts OpenOCD and, in debug mode,
 * one GDB session for the main core and a child launch for each further activated core.
 */
public class MCUGDBJtagDSFLaunchConfigurationDelegate implements ILaunchConfigurationDelegate2 {

	public static IProject getProject(ILaunchConfiguration config) {
		try {
			// An empty name or an unreadable attribute gives null; a non-empty name gives a handle
			// that may name a project that does not exist.
			String name = config.getAttribute(ICDTLaunchConfigurationConstants.ATTR_PROJECT_NAME, ""); //$NON-NLS-1$
			return name.isEmpty() ? null : ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		} catch (CoreException e) {
			return null;
		}
	}

	@Override
	public ILaunch getLaunch(ILaunchConfiguration configuration, String mode) {
		return new MCUGdbLaunch(configuration, mode, null);
	}

	@Override
	public void launch(ILaunchConfiguration config, String mode, ILaunch launch, IProgressMonitor monitor) throws CoreException {
		MCUGdbLaunch mcuLaunch = (MCUGdbLaunch) launch;
		// The script is generated only when the scripting mode attribute equals the automated key;
		// any other mode uses the configured script as it stands.
		if (OpenOCDScriptingMode.AUTOMATED_BUILD.getConfigurationAttributeKey().equals(config.getAttribute(
				IOPENOCDLaunchConfigurationConstants.ATTR_OPENOCD_SCRIPTING_MODE, IOPENOCDLaunchConfigurationConstants.DEFAULT_OPENOCD_SCRIPTING_MODE))
				&& new MCUOpenOCDScriptGenerator(config).generate() == null) {
			throw error(IOPENOCDLaunchConfigurationConstants.ERR_SCRIPT_NOT_GENERATED, IOPENOCDLaunchConfigurationConstants.ERR_MSG_SCRIPT_NOT_GENERATED, null);
		}
		IProcess openocd;
		try {
			openocd = mcuLaunch.addOpenOCDProcess(config, mode);
		} catch (CoreException e) {
			throw error(IOPENOCDLaunchConfigurationConstants.ERR_OPENOCD_NOT_RUNNING,
					IOPENOCDLaunchConfigurationConstants.ERR_MSG_OPENOCD_NOT_RUNNING + "\n" + e.getStatus().getMessage(), e); //$NON-NLS-1$
		}
		// A null process with an existing script is reported as OpenOCD not found; otherwise the
		// message appends the resolved script path, which prints as "null" when no script is
		// named.
		if (openocd == null) {
			File script = mcuLaunch.getOpenOCDEnvironmentVariableResolver().resolveOpenOCDScriptPath(config);
			throw script != null && script.exists()
					? error(IOPENOCDLaunchConfigurationConstants.ERR_OPENOCD_NOT_FOUND, IOPENOCDLaunchConfigurationConstants.ERR_MSG_OPENOCD_NOT_FOUND, null)
					: error(IOPENOCDLaunchConfigurationConstants.ERR_SCRIPT_NOT_FOUND, IOPENOCDLaunchConfigurationConstants.ERR_MSG_SCRIPT_NOT_FOUND + script, null);
		}
		// In run mode the launch ends here with only OpenOCD started.
		if (!ILaunchManager.DEBUG_MODE.equals(mode)) {
			return;
		}
		startServices(mcuLaunch, config);
		int nbCores = MCUTabUtils.getNbCores(getProject(config));
		// Core 0 is served by the main launch. Each core n from 1 up to nbCores-1 gets a child
		// launch when its activation attribute (key suffixed "_n") is true, which is the default.
		// With nbCores 1 the loop does nothing.
		for (int core = 1; core < nbCores; core++) {
			if (MCUTabUtils.getAttribute(config, "org.eclipse.cdt.launch.PROGRAM_NAME_ACTIVATED", core, true)) { //$NON-NLS-1$
				MCUGdbLaunch child = new MCUGdbLaunch(config, mode, null);
				child.setParentLaunch(mcuLaunch);
				mcuLaunch.addChildLaunch(child);
				startServices(child, config);
			}
		}
	}

	private void startServices(MCUGdbLaunch launch, ILaunchConfiguration config) throws CoreException {
		launch.setServiceFactory(new MCUDebugServicesFactory("", config)); //$NON-NLS-1$
		GDBExtendedServicesLaunchSequence sequence = new GDBExtendedServicesLaunchSequence(launch.getSession(), launch, null);
		// The sequence runs on the session's executor, and get blocks the launching thread until
		// it ends; a failure or an interruption becomes an unknown-error CoreException.
		launch.getSession().getExecutor().execute(sequence);
		try {
			sequence.get();
		} catch (InterruptedException | ExecutionException e) {
			throw error(IOPENOCDLaunchConfigurationConstants.ERR_UNKNOWN, IOPENOCDLaunchConfigurationConstants.ERR_MSG_UNKNOWN, e);
		}
	}

	private static CoreException error(int code, String message, Exception e) {
		return new CoreException(new Status(IStatus.ERROR, MCUDebugPlugin.PLUGIN_ID, code, message, e));
	}
}
