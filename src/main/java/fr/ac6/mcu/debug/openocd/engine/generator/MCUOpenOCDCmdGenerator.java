/*
 * Builds OpenOCD command-line argument lists for erasing, programming, running and debugging a
 * target, from a launch configuration and script file given at construction. Each public builder
 * first adds the common part from getCommonCmd, which names the script with -f and lists search
 * directories with -s, then appends its own -c commands. Run reuses the program builder with reset
 * enabled, and debug adds gdb, tcl and telnet ports derived from one gdb port. If the
 * configuration or script file is null, or the file does not exist, the common part is empty.
 */
package fr.ac6.mcu.debug.openocd.engine.generator;

import fr.ac6.mcu.debug.openocd.IOPENOCDLaunchConfigurationConstants;
import fr.ac6.mcu.debug.openocd.setup.MCUDebugOpenOCDSetupManagerFactory;
import fr.ac6.mcu.debug.utils.CommandLineUtils;
import fr.ac6.mcu.ide.MCUIdePlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.ILaunchConfiguration;

public class MCUOpenOCDCmdGenerator implements IMxUOpenOCDCmdGenerator {

	private ILaunchConfiguration launchConfig;
	private File scriptFile;

	/**
	 * The private no-argument constructor leaves the two-argument constructor as the only way to
	 * create an instance, and that constructor sets both fields.
	 */
	@SuppressWarnings("unused")
	private MCUOpenOCDCmdGenerator() {}

	public MCUOpenOCDCmdGenerator(ILaunchConfiguration launchConfig, File file) {
		this.launchConfig = launchConfig;
		this.scriptFile = file;
	}

	// **** Erase command line generators ****
	@Override
	public List<String> getEraseCmd() {
		// Erases bank 0.
		return getEraseCmd(0);
	}
	
	public List<String> getEraseCmd(int bank) {
		List<String> args = new ArrayList<String>();
		// Common command
		args.addAll(getCommonCmd(this.launchConfig, this.scriptFile));

		// Erase command
		args.addAll(doGetEraseCmd(bank));
		
		return args;
	}

	// **** Program command line generators ****
	@Override
	public List<String> getProgramCmd(String program, boolean reset) {
		// The single program string is wrapped in a one-element list, and the result ends with
		// shutdown.
		List<String> args = new ArrayList<String>();
		// Common command
		args.addAll(getCommonCmd(this.launchConfig, this.scriptFile));

		// Program command
		args.addAll(doGetProgramCmd(Arrays.asList(program), reset));
		
		return args;
	}
	
	// **** Debug (and run) command line generators ****
	@Override
	public List<String> getDebugCmd(IPath program, String openOcdPort, String[] runCommand) {
		List<String> args = new ArrayList<String>();
		// Common command
		args.addAll(getCommonCmd(this.launchConfig, this.scriptFile));
		
		// Other options
		if(runCommand != null && runCommand.length > 0){
			// Caller options are placed after the script and search paths and before the port
			// settings.
			args.addAll(Arrays.asList(runCommand));
		}
		
		// Debug command
		args.addAll(doGetDebugCmd(openOcdPort));

        return args;
	}

	@Override
	public List<String> getRunCmd(List<IPath> programPathList, String[] options) {
		// Unlike getDebugCmd, this adds no port settings; each program is flashed with verify and
		// reset, and then OpenOCD is shut down.
		List<String> args = new ArrayList<String>();
		// Common command
		args.addAll(getCommonCmd(this.launchConfig, this.scriptFile));

		// Other options
		if(options != null && options.length > 0){
			args.addAll(Arrays.asList(options));
		}
		
		// Run command
		args.addAll(doGetRunCmd(programPathList));
		return args;
	}
	
	// ***********************************************************************************
	// Utilities
	
	private int getTclPort(int gdbPort) {
		// Keeps the tcl port at the same offset from 6666 as the gdb port has from 3333: gdb 3334
		// gives tcl 6667, and gdb 3333 gives 6666.
		return 6666 + (gdbPort - IOPENOCDLaunchConfigurationConstants.DEFAULT_OPENOCD_PORT);
	}
	
	private int getTelnetPort(int gdbPort) {
		// Uses the same offset from 4444: gdb 3335 gives telnet 4446.
		return 4444 + (gdbPort - IOPENOCDLaunchConfigurationConstants.DEFAULT_OPENOCD_PORT);
	}
	
	// ***********************************************************************************
	// Run and Debug command
	private List<String> doGetDebugCmd(String openOCDPort) {
        List<String> args = new ArrayList<String>();
        
		args.add("-c");
        args.add("gdb_port " + openOCDPort);
		args.add("-c");
        // parseInt throws NumberFormatException when the port is not a plain decimal number, such
        // as "abc", so the port string must be numeric.
        args.add("tcl_port " + getTclPort(Integer.parseInt(openOCDPort)));
		args.add("-c");
        args.add("telnet_port " + getTelnetPort(Integer.parseInt(openOCDPort)));
        return args;
    }
	
	private List<String> doGetRunCmd(List<IPath> programPathList) {
		List<String> programPathStrList = new ArrayList<String>();
		for(IPath path : programPathList){
			// The portable form of a path uses forward slashes on every platform.
			programPathStrList.add(path.toPortableString());
		}
		return doGetProgramCmd(programPathStrList, true);
	}
	
	// ***********************************************************************************
	// Program command
	private List<String> doGetProgramCmd(List<String> programPathList, boolean reset) {
        List<String> args = new ArrayList<String>();
        
        for(String program : programPathList){
			args.add("-c");
        	// With reset true, each program gives "program ", the path as processed by
        	// argPathUnderArg, and " verify reset "; with reset false the trailing "reset " is
        	// dropped, leaving "verify ".
        	args.add("program " + CommandLineUtils.argPathUnderArg(program) + " verify " + (reset?"reset ":""));
        }
		// shutdown is added once, after all program commands, so an empty list yields only -c
		// shutdown.
		args.add("-c");
        args.add("shutdown");
        
        return args;
    }
        
	// ***********************************************************************************
	// Erase command
	private List<String> doGetEraseCmd() {
		return doGetEraseCmd(0);
	}
	
	/**
	 * Each element here holds both the -c flag and its command in one string; the sequence runs
	 * init, reset halt, then the erase, so for bank 1 the erase element is "-c flash erase_sector
	 * 1 0 last", covering sectors 0 through last.
	 */
	private List<String> doGetEraseCmd(int bank) {
        List<String> args = new ArrayList<String>();
        
		args.add("-c init");
		args.add("-c reset halt");
        args.add("-c flash erase_sector " + bank + " 0 last");
		args.add("-c exit");
        return args;
    }
		
	// ***********************************************************************************
	// Common command
	private List<String> getCommonCmd(ILaunchConfiguration launchConfig, File scriptFile) {
		List<String> args = new ArrayList<String>();

		// All three conditions must hold; otherwise the empty list is returned, with no -f or -s
		// arguments.
		if (launchConfig != null && scriptFile != null && scriptFile.exists()) {
			String scriptName = scriptFile.getName();
			String openocdScriptsLocation = getOpenOCDScriptRepository().getAbsolutePath();
			String stBoardScriptsLocation = scriptFile.getParentFile().getAbsolutePath();
			// A new script generator is created only to read its back-door repository, which may
			// be null.
			File backDoorRepository = getOpenOCDScriptGenerator(launchConfig).getBackDoorOpenOcdScriptRepository();

			args.add("-f");
			args.add(scriptName);

			// Directory of the script file
			args.add("-s");
			// Search directories are added in this order: the script's own directory, the
			// back-door repository, the additional openocd folder, and the reference scripts.
			args.add(stBoardScriptsLocation);

			// Back door script repository
			if (backDoorRepository != null){
				args.add("-s");
				args.add(backDoorRepository.getAbsolutePath());
			}

			// Additional OpenOCD repository
	        if (MCUIdePlugin.hasAdditional()) {
				args.add("-s");
				// Points at the openocd subfolder of the additional location.
				args.add(new File(MCUIdePlugin.getAdditionalFile(), "openocd").getAbsolutePath());
			}

			// Reference OpenOCD scripts
			args.add("-s");
			args.add(openocdScriptsLocation);

			return args;
		}

		return args;
	}

	@Override
	public File getOpenOCDScriptRepository() {
		// A new setup manager is created by the factory from the stored launch configuration on
		// each call.
		return 	MCUDebugOpenOCDSetupManagerFactory.createOpenOCDSetupManager(this.launchConfig)
				.getReferenceOpenOCDScriptRepository();
	}
	
	public IMxUOpenOCDScriptGenerator getOpenOCDScriptGenerator(ILaunchConfiguration launchConfig) {
		// Returns a new MCUOpenOCDScriptGenerator on each call, bound to the configuration passed
		// in rather than the stored one.
		return new MCUOpenOCDScriptGenerator(launchConfig);
	}
}
