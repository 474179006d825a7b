/*
 * Tests the MCU launch Main tab against launch configurations of the H7Sample project, whose tab
 * shows two program rows. The first test checks that each row's program and activation flag go
 * from the configuration into the rows and back on apply. The second checks the tab's validation
 * error messages. The third checks the name and programs that setDefaults writes. Each test builds
 * the tab on its own shell, which closeShell disposes afterwards.
 */
package fr.ac6.mcu.debug.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.ac6.mcu.debug.HostTestSupport;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.internal.core.LaunchConfiguration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.internal.ide.application.IDEApplication;
import org.junit.After;
import org.junit.Test;

public class MainTabTest extends HostTestSupport {
	/**
	 * Attribute keys of the first row; later rows use the same key with a suffix, such as _1 for
	 * the second row, as the first test checks.
	 */
	private static final String ACTIVATED = "org.eclipse.cdt.launch.PROGRAM_NAME_ACTIVATED";
	private static final String PROGRAM = "org.eclipse.cdt.launch.PROGRAM_NAME";

	/**
	 * JUnit 4 makes a new instance for each test, so each test gets a fresh shell, which
	 * closeShell disposes.
	 */
	private final Shell shell = new Shell(Display.getDefault());

	@After
	public void closeShell() {
		shell.dispose();
	}

	/**
	 * Creates the tab for the configuration's folder with a runnable that does nothing, builds its
	 * widgets on the shell, and then loads the configuration; initializeFrom fills those widgets,
	 * so createControl must run first.
	 */
	private MCUMainTab showTab(ILaunchConfiguration config) throws Exception {
		MCUMainTab tab = (MCUMainTab) IDEApplication.createTab(config.getFile().getParentFile(), () -> {
		});
		tab.createControl(shell);
		tab.initializeFrom(config);
		return tab;
	}

	@Test
	public void eachCoresProgramAndActivationGoesFromTheConfigurationToTheRowsAndBack() throws Exception {
		LaunchConfiguration config = config("H7Sample");
		MCUMainTab tab = showTab(config);
		// H7Sample gives two rows, so index 1 is the second program.
		assertEquals(2, tab.fCApplications.size());
		assertEquals("CM4/Debug/H7Sample_CM4.elf", tab.fCApplications.get(1).getProgTextValue());
		tab.fCApplications.get(0).setProgText("CM7/Debug/other.elf");
		// the activation button stands just before the row's program text
		Control[] row = tab.fCApplications.get(1).getProgText().getParent().getChildren();
		// indexOf finds the program text among the row's children, and the control just before it
		// is the button; given a null event, SWT's notifyListeners builds an empty one.
		row[java.util.Arrays.asList(row).indexOf(tab.fCApplications.get(1).getProgText()) - 1].notifyListeners(SWT.Selection, null);
		ILaunchConfigurationWorkingCopy copy = config.getWorkingCopy();
		// performApply writes every row back into the working copy, so the assertions below read
		// what the rows hold now.
		tab.performApply(copy);
		assertEquals("CM7/Debug/other.elf", copy.getAttribute(PROGRAM, ""));
		// The default is false here and true on the next check, so each passes only if
		// performApply wrote the attribute with the expected value.
		assertTrue(copy.getAttribute(ACTIVATED, false));
		assertFalse("the second row's button deactivated it", copy.getAttribute(ACTIVATED + "_1", true));
		assertEquals("CM4/Debug/H7Sample_CM4.elf", copy.getAttribute(PROGRAM + "_1", ""));
	}

	@Test
	public void validationMessages() throws Exception {
		LaunchConfiguration config = config("H7Sample");
		MCUMainTab tab = showTab(config);
		// The sample as loaded is valid; if not, the tab's error message becomes the failure text.
		assertTrue(tab.getErrorMessage(), tab.isValid(config));

		// This file exists in the project but is not an ELF program.
		tab.fCApplications.get(0).setProgText(".project");
		assertFalse(tab.isValid(config));
		assertEquals(LaunchMessages.MCUMainTab_ERROR_onleElfApplicationsAreSupported, tab.getErrorMessage());

		// Row 0 now names the same program as row 1, so the duplicate check fails.
		tab.fCApplications.get(0).setProgText("CM4/Debug/H7Sample_CM4.elf");
		assertFalse(tab.isValid(config));
		assertEquals(LaunchMessages.MCUMainTab_Program_already_used, tab.getErrorMessage());

		tab.fCApplications.get(0).setActivate(false);
		tab.fCApplications.get(1).setActivate(false);
		assertFalse(tab.isValid(config));
		// This message is a literal string, not a LaunchMessages constant.
		assertEquals("Requires at least one program activated", tab.getErrorMessage());

		// Row 1 is turned back on, so the next configurations fail only on their type or project.
		tab.fCApplications.get(1).setActivate(true);
		// The same file with a different launch configuration type, which the tab reports as the
		// wrong device type.
		LaunchConfiguration mpu = new LaunchConfiguration(config.getFile(), "com.st.stm32ide.mpu.debug.config.launchConfigurationType");
		mpu.setAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", "H7Sample");
		assertFalse(tab.isValid(mpu));
		assertEquals(LaunchMessages.MCUMainTab_WrongDeviceTypeMCU, tab.getErrorMessage());

		File plain = new File(workspace, "Plain");
		plain.mkdirs();
		// The project's .project declares only the C nature.
		Files.writeString(new File(plain, ".project").toPath(), "<projectDescription><natures><nature>org.eclipse.cdt.core.cnature</nature></natures></projectDescription>");
		LaunchConfiguration notMcu = new LaunchConfiguration(config.getFile(), "fr.ac6.mcu.debug.config.launchConfigurationType");
		notMcu.setAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", "Plain");
		assertFalse("a project without the MCU nature", tab.isValid(notMcu));
		// The tab rejects this project without setting an error message.
		assertNull(tab.getErrorMessage());
	}

	@Test
	public void defaultsNameTheConfigurationAndKeepTheDebugProgramsInCoreOrder() throws Exception {
		startHost();
		// A Release build of the CM4 program is added, so the checks below show that the defaults
		// still choose the Debug programs.
		makeElf("H7Sample/CM4/Release/H7Sample_CM4.elf", "release");
		File folder = new File(workspace, "H7Sample");
		LaunchConfiguration config = new LaunchConfiguration(new File(folder, "new.launch"), "fr.ac6.mcu.debug.config.launchConfigurationType");
		config.setAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", "H7Sample");
		// setDefaults runs without createControl, so the defaults cannot depend on the tab's
		// widgets.
		IDEApplication.createTab(folder, () -> {
		}).setDefaults(config);
		// The expected name is the project name followed by Debug.
		assertEquals("H7Sample Debug", config.getName());
		// CM7's program goes in the first row and CM4's in the second.
		assertEquals("CM7/Debug/H7Sample_CM7.elf", config.getAttribute(PROGRAM, ""));
		assertEquals("CM4/Debug/H7Sample_CM4.elf", config.getAttribute(PROGRAM + "_1", ""));
	}
}
