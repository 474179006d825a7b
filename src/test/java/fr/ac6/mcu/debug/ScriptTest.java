/*
 * Generates OpenOCD scripts and command lines from the sample launch configurations and compares
 * them with expected text. F4Sample gives a single-core script for an HLA ST-Link over SWD.
 * H7Sample, edited in working copies, gives the dual-core script with its cross-trigger start
 * procedure. Other tests cover a board script from the additional files folder that takes the
 * template's place, and the erase command line. The last test checks the mapping of a legacy probe
 * key and the null result for an unknown MCU.
 */
package fr.ac6.mcu.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.ac6.mcu.debug.openocd.engine.generator.MCUOpenOCDCmdGenerator;
import fr.ac6.mcu.debug.openocd.engine.generator.MCUOpenOCDScriptGenerator;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.junit.Test;

public class ScriptTest extends HostTestSupport {

	@Test
	public void theTemplateGivesTheSingleAndDualCoreScripts() throws Exception {
		String single = Files.readString(new MCUOpenOCDScriptGenerator(config("F4Sample")).generate().toPath());
		assertTrue(single, single.contains("source [find interface/stlink.cfg]\ntransport select hla_swd\n"));
		// The blank line after the target script is part of the expected text, and 4000 is SWD's
		// default frequency in kHz.
		assertTrue(single, single.contains("source [find target/stm32f4x.cfg]\n\nadapter speed 4000\n"));
		assertTrue(single, single.contains("reset_config srst_only srst_nogate connect_assert_srst"));
		ILaunchConfigurationWorkingCopy dual = config("H7Sample").getWorkingCopy();
		// CPU1 listing CPU0 sets channel 1 in cti1's INEN0 and in cti0's OUTEN0. CPU0's empty list
		// leaves cti1's OUTEN0 and cti0's INEN0 at 0.
		dual.setAttribute("CPU0", List.<String>of());
		dual.setAttribute("CPU1", List.of("CPU0"));
		// The soft reset mode gives reset_config none instead of the srst settings of the
		// single-core script.
		dual.setAttribute("fr.ac6.mcu.ide.DBG_RESET_MODE", "soft");
		String script = Files.readString(new MCUOpenOCDScriptGenerator(dual).generate().toPath());
		assertTrue(script, script.contains("set DUAL_CORE 1\nset USE_CTI 1\n"));
		assertTrue(script, script.contains("reset_config none"));
		assertTrue(script, script.contains("proc stm32h7x_cti_start {} {"));
		assertTrue(script, script.contains("$_CHIPNAME.cti0 write INEN0 0\n\t$_CHIPNAME.cti0 write OUTEN0 [expr {0 | 1 << 1}]"));
		assertTrue(script, script.contains("$_CHIPNAME.cti1 write INEN0 [expr {1 << 1}]\n\t$_CHIPNAME.cti1 write OUTEN0 [expr {0}]"));
	}

	@Test
	public void aBackDoorBoardScriptIsCopiedAndItsFolderSearched() throws Exception {
		File additional = new File(workspace, "additional");
		new File(additional, "openocd").mkdirs();
		Files.writeString(new File(additional, "openocd/F4Sample.cfg").toPath(), "source [find board/stm32f4discovery.cfg]\n");
		File prefs = new File(workspace, ".metadata/.plugins/org.eclipse.core.runtime/.settings/fr.ac6.mcu.ide.prefs");
		// Setting additional_files in the IDE preferences points the generator at this folder; the
		// file is deleted in finally so later tests run without it.
		Files.writeString(prefs.toPath(), "additional_files=" + additional + "\n");
		try {
			File script = new MCUOpenOCDScriptGenerator(config("F4Sample")).generate();
			// The generated script is exactly the project's board script, with nothing from the
			// template.
			assertEquals("source [find board/stm32f4discovery.cfg]\n", Files.readString(script.toPath()));
			List<String> args = new MCUOpenOCDCmdGenerator(config("F4Sample"), script).getProgramCmd("Debug/F4Sample.elf", false);
			// The additional openocd folder is searched twice, between the script's folder and the
			// default scripts folder. With false, the program command ends at verify and has no
			// reset.
			assertEquals(List.of("-f", "F4Sample-Debug.cfg", "-s", script.getParent(), "-s", additional + "/openocd", "-s", additional + "/openocd",
					"-s", "/usr/share/openocd/scripts", "-c", "program Debug/F4Sample.elf verify ", "-c", "shutdown"), args);
		} finally {
			prefs.delete();
		}
	}

	@Test
	public void eraseCommandLines() throws Exception {
		File script = new MCUOpenOCDScriptGenerator(config("F4Sample")).generate();
		// Here each -c and its command form a single argument: init, reset halt, then erase bank 0
		// from sector 1 to the last sector.
		List<String> args = new MCUOpenOCDCmdGenerator(config("F4Sample"), script).getEraseCmd(1);
		assertEquals(List.of("-f", "F4Sample-Debug.cfg", "-s", script.getParent(), "-s", "/usr/share/openocd/scripts",
				"-c init", "-c reset halt", "-c flash erase_sector 1 0 last", "-c exit"), args);
	}

	@Test
	public void aLegacyDeviceKeyIsMappedAndAnUnknownMcuGivesNoScript() throws Exception {
		ILaunchConfigurationWorkingCopy config = config("H7Sample").getWorkingCopy();
		// ST-LinkV2-1 is a legacy key that maps to the HLA ST-Link, so the script sources
		// interface/stlink.cfg.
		config.setAttribute("fr.ac6.mcu.ide.DBG_DEVICE", "ST-LinkV2-1");
		String script = Files.readString(new MCUOpenOCDScriptGenerator(config).generate().toPath());
		assertTrue(script, script.contains("source [find interface/stlink.cfg]"));
		config.setAttribute("DEBBUGER_MCU_NAME", "STM32X000");
		// STM32X000 is not in the MCU data file, so the generator returns null instead of a
		// script.
		assertNull(new MCUOpenOCDScriptGenerator(config).generate());
	}
}
