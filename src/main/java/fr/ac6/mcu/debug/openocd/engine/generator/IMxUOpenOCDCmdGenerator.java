/*
 * Declares how to produce OpenOCD argument lists for debugging, running, erasing and programming a
 * target, and where the reference OpenOCD scripts are stored.
 */
package fr.ac6.mcu.debug.openocd.engine.generator;

import java.io.File;
import java.util.List;

import org.eclipse.core.runtime.IPath;

public interface IMxUOpenOCDCmdGenerator {
	public List<String> getDebugCmd(IPath programPath, String openOCDPort, String[] options);
	public List<String> getRunCmd(List<IPath> program, String[] options);
	public List<String> getEraseCmd();
	public List<String> getProgramCmd(String program, boolean reset);
	
	/** Return the OpenOCD script repository */
	public File getOpenOCDScriptRepository();
}
