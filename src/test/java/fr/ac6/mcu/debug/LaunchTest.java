/*
 * Launches the sample projects in debug and run mode. It checks the OpenOCD command line as
 * printed, the group of sessions, and failures at start. Each test edits the settings in a working
 * copy of the configuration taken from HostTestSupport's shared workspace.
 */
package fr.ac6.mcu.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.ac6.mcu.debug.commands.IRunAllHandler;
import fr.ac6.mcu.debug.launching.MCUGdbLaunch;
import fr.ac6.mcu.debug.openocd.IOPENOCDLaunchConfigurationConstants;
import fr.ac6.mcu.debug.service.IGDBBctmConfigFunction;

import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.ui.internal.ide.application.IDEApplication;
import org.junit.Test;

public class LaunchTest extends HostTestSupport {

	@Test
	public void debugLaunchStartsOpenOcdAndOneSessionPerCoreAndTerminatesAsAGroup() throws Exception {
		String out = output(() -> {
			MCUGdbLaunch launch = (MCUGdbLaunch) IDEApplication.launch(config("H7Sample"), "debug");
			// The dual-core project gives a main launch with exactly one child launch.
			assertEquals(1, launch.getChildsLaunches().size());
			MCUGdbLaunch child = launch.getChildsLaunches().get(0);
			DsfServicesTracker tracker = new DsfServicesTracker(MCUDebugPlugin.getBundleContext(), child.getSession().getId());
			assertNotNull(tracker.getService(IGDBBctmConfigFunction.class));
			assertNotNull(launch.getSession().getModelAdapter(IRunAllHandler.class));
			// Terminating only the child must end the whole group, main launch included, once its
			// processes have ended.
			child.terminate();
			IDEApplication.waitForProcesses(launch);
			assertTrue(launch.isTerminated());
		});
		assertTrue(out, out.contains("-f H7Sample-Debug.cfg -s " + workspace + "/H7Sample"));
		// The expected ports are 3333 for GDB, 6666 for Tcl and 4444 for telnet.
		assertTrue(out, out.contains("-c gdb_port 3333 -c tcl_port 6666 -c telnet_port 4444"));
		assertTrue(out, out.contains("openocd ended"));
	}

	@Test
	public void runLaunchProgramsEveryActivatedCoreInTheProjectFolder() throws Exception {
		ILaunchConfigurationWorkingCopy config = config("H7Sample").getWorkingCopy();
		// The quoted part stays one argument, so it appears without quotes ahead of the program
		// commands.
		config.setAttribute("fr.ac6.mcu.ide.OPENOCD_OTHER_OPTIONS", "-c \"adapter serial 0 1\" -d2");
		String out = output(() -> IDEApplication.waitForProcesses(IDEApplication.launch(config, "run")));
		assertTrue(out, out.contains("(run in " + workspace + "/H7Sample)"));
		// Each activated core's program appears with its absolute path under the project folder,
		// followed by verify reset, and shutdown comes last.
		assertTrue(out, out.contains("-c adapter serial 0 1 -d2 -c program " + workspace + "/H7Sample/CM7/Debug/H7Sample_CM7.elf verify reset  -c program "
				+ workspace + "/H7Sample/CM4/Debug/H7Sample_CM4.elf verify reset  -c shutdown"));
	}

	@Test
	public void anOpenOcdThatDiesAtStartIsReportedWithItsErrorOutput() throws Exception {
		ILaunchConfigurationWorkingCopy config = config("F4Sample").getWorkingCopy();
		// Running /usr/bin/openocd instead of the board's binary makes OpenOCD exit at start. The
		// launch must then fail with ERR_OPENOCD_NOT_RUNNING and quote the error output.
		config.setAttribute("fr.ac6.mcu.ide.OPENOCD_NAME", "/usr/bin/openocd");
		try {
			IDEApplication.launch(config, "debug");
			fail("the launch went on without OpenOCD");
		} catch (CoreException e) {
			assertEquals(IOPENOCDLaunchConfigurationConstants.ERR_OPENOCD_NOT_RUNNING, e.getStatus().getCode());
			assertTrue(e.getStatus().getMessage(), e.getStatus().getMessage().contains("Error: open failed"));
		}
	}

	@Test
	public void aPortOutsideTheRangeGivesNoDebugLaunch() throws Exception {
		ILaunchConfigurationWorkingCopy config = config("F4Sample").getWorkingCopy();
		// 70000 is above 65535, the largest TCP port, and must be refused with a
		// NumberFormatException that carries a message.
		config.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.portNumber", 70000);
		try {
			IDEApplication.launch(config, "debug");
			fail("a launch on port 70000");
		} catch (NumberFormatException e) {
			assertFalse(e.getMessage().isEmpty());
		}
	}
}
