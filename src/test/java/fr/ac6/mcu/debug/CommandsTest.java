/*
 * Runs the reset, restart, runall and bctm debug commands on the selected element of a launched
 * session, then checks each command's result and the GDB commands it prints. The single-core
 * F4Sample project accepts reset and restart but refuses the multi-core commands. The dual-core
 * H7Sample project accepts runall and bctm but refuses reset. The bctm tests queue the dialog's
 * answer on a timer before running the command. They then check the monitor commands sent to the
 * cross triggers and the matrix saved in the launch file.
 */
package fr.ac6.mcu.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.internal.core.LaunchConfiguration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.internal.ide.application.IDEApplication;
import org.junit.Test;

public class CommandsTest extends HostTestSupport {

	@Test
	public void resetAndRestartOfASingleCoreLaunchResetTheTargetThroughGdb() throws Exception {
		ILaunch launch = IDEApplication.launch(config("F4Sample"), "debug");
		Object element = IDEApplication.getSelectedElement(launch);
		// The whole output must be this one line, prefixed by the session id in brackets, so any
		// other printed text fails the test.
		assertEquals("[gdb session " + ((fr.ac6.mcu.debug.launching.MCUGdbLaunch) launch).getSession().getId() + "] monitor reset halt\n",
				output(() -> assertTrue(IDEApplication.command("reset", element))));
		assertTrue(output(() -> assertTrue(IDEApplication.command("restart", element))).contains("monitor reset halt"));
		assertFalse("Run All needs a multi-core project", IDEApplication.command("runall", element));
		assertFalse("BCTM needs a multi-core project", IDEApplication.command("bctm", element));
		launch.terminate();
		// The element was taken while the session lived, yet it must refuse commands once the
		// launch is terminated.
		assertFalse("a terminated session has no commands", IDEApplication.command("reset", element));
	}

	@Test
	public void runAllResumesEveryCoreAndResetIsOnlyForSingleCore() throws Exception {
		ILaunch launch = IDEApplication.launch(config("H7Sample"), "debug");
		Object element = IDEApplication.getSelectedElement(launch);
		String out = output(() -> assertTrue(IDEApplication.command("runall", element)));
		// Splitting on "] continue" gives one more piece than there are matches, so this asserts
		// exactly two continue commands, one per core.
		assertEquals(out, 2, out.split("\\] continue").length - 1);
		assertFalse(IDEApplication.command("reset", element));
		launch.terminate();
	}

	@Test
	public void bctmConfiguresTheCrossTriggersAndStoresTheMatrix() throws Exception {
		LaunchConfiguration config = config("H7Sample");
		ILaunch launch = IDEApplication.launch(config, "debug");
		Object element = IDEApplication.getSelectedElement(launch);
		// the user checks "a break on CM7 stops CM4" and presses OK
		answerBctmDialog(true, "OK");
		String out = output(() -> assertTrue(IDEApplication.command("bctm", element)));
		// Checking "CM7 stops CM4" enables input channel 0 in cti0 and output channel 0 in cti1,
		// and then enables cti1.
		assertTrue(out, out.contains("monitor $_CHIPNAME.cti0 write INEN0 0x1"));
		assertTrue(out, out.contains("monitor $_CHIPNAME.cti1 write OUTEN0 0x1"));
		assertTrue(out, out.contains("monitor $_CHIPNAME.cti1 enable on"));
		String saved = Files.readString(config.getFile().toPath());
		// The matrix is saved as one list attribute per core; here CPU0 lists CPU1.
		assertTrue(saved, saved.contains("<listAttribute key=\"CPU0\">\n        <listEntry value=\"CPU1\"/>"));
		assertTrue(saved, saved.contains("<booleanAttribute key=\"fr.ac6.mcu.ide.BCTM_ACTIVATED\" value=\"true\"/>"));
		launch.terminate();
	}

	@Test
	public void bctmDialogOverAStoredMatrixConfiguresItOnOkAndNothingOnCancel() throws Exception {
		ILaunchConfigurationWorkingCopy config = config("H7Sample").getWorkingCopy();
		// The matrix is stored before launch, so pressing OK without touching any cell must still
		// configure it.
		config.setAttribute("CPU0", java.util.List.of("CPU1"));
		ILaunch launch = IDEApplication.launch(config, "debug");
		Object element = IDEApplication.getSelectedElement(launch);
		answerBctmDialog(false, "OK");
		String out = output(() -> assertTrue(IDEApplication.command("bctm", element)));
		assertTrue(out, out.contains("monitor $_CHIPNAME.cti0 write INEN0 0x1"));
		assertTrue(out, out.contains("monitor $_CHIPNAME.cti1 enable on"));
		answerBctmDialog(false, "Cancel");
		// Cancel still makes the command report success, but nothing is printed.
		assertEquals("", output(() -> assertTrue(IDEApplication.command("bctm", element))));
		launch.terminate();
	}

	@Test
	public void bctmIsDisabledWhenACoreIsDeactivated() throws Exception {
		ILaunchConfigurationWorkingCopy config = config("H7Sample").getWorkingCopy();
		// The attribute name ends with the core index, so this deactivates core 1's program, which
		// is enough to refuse bctm.
		config.setAttribute("org.eclipse.cdt.launch.PROGRAM_NAME_ACTIVATED_1", false);
		ILaunch launch = IDEApplication.launch(config, "debug");
		assertFalse(IDEApplication.command("bctm", IDEApplication.getSelectedElement(launch)));
		launch.terminate();
	}

	/** Answers the BCTM dialog once it is open: optionally checks the second cell, then presses the button. */
	private static void answerBctmDialog(boolean checkSecondCell, String buttonText) {
		Display display = Display.getDefault();
		// The 500 ms delay lets the command open its modal dialog first; the last shell is then
		// taken to be that dialog.
		display.timerExec(500, () -> {
			Shell[] shells = display.getShells();
			Shell dialog = shells[shells.length - 1];
			if (checkSecondCell) {
				// Index 1 is the second check box in the depth-first order of the dialog's
				// widgets.
				Button box = buttons(dialog, SWT.CHECK)[1];
				box.setSelection(true);
				// setSelection fires no event, so the listeners are notified explicitly; the push
				// button below is pressed the same way.
				box.notifyListeners(SWT.Selection, null);
			}
			for (Button button : buttons(dialog, SWT.PUSH)) {
				if (button.getText().equals(buttonText)) {
					button.notifyListeners(SWT.Selection, null);
				}
			}
		});
	}

	/**
	 * Collects the buttons whose style has any of the given bits, searching nested composites
	 * depth-first in child order.
	 */
	private static Button[] buttons(Composite parent, int style) {
		java.util.List<Button> found = new java.util.ArrayList<>();
		for (Control control : parent.getChildren()) {
			if (control instanceof Button && (control.getStyle() & style) != 0) {
				found.add((Button) control);
			} else if (control instanceof Composite) {
				found.addAll(java.util.Arrays.asList(buttons((Composite) control, style)));
			}
		}
		return found.toArray(new Button[0]);
	}
}
