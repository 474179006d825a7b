package fr.ac6.mcu.debug.openocd.engine.generator;

import java.io.File;

/**
 * Writes the OpenOCD script of a launch configuration.
 */
public interface IMxUOpenOCDScriptGenerator {
	/** @return the written script, or null when none could be written */
	File generate();

	/** @return the folder of the board's back door script, or null when the board has none */
	File getBackDoorOpenOcdScriptRepository();

	/** @return the folder of the board scripts that come with OpenOCD */
	File getOpenOCDBoardScriptRepository();

	/** @return the board's script &lt;board&gt;.cfg in the folder, or null when it is not there */
	static File lookForOpenOcdScript(String boardName, File repository) {
		File script = new File(repository, boardName + ".cfg"); //$NON-NLS-1$
		return script.isFile() ? script : null;
	}
}
