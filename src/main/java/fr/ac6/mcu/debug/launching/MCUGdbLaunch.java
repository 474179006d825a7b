/*
 * A GDB launch that also starts an OpenOCD process and ties its lifetime to related launches.
 * addOpenOCDProcess builds the OpenOCD command line from the configuration: the user options, the
 * GDB port, the resolved script and the launch mode. It starts the process in the script's folder,
 * or in the project folder in run mode, and registers it under the label "openocd". Launches are
 * linked as parent and child: on shutdown a main launch terminates its children, a child
 * terminates its parent, and each ends its own "openocd" processes.
 */
package fr.ac6.mcu.debug.launching;

import fr.ac6.mcu.debug.IMCUDebugConstants;
import fr.ac6.mcu.debug.MCUDebugPlugin;
import fr.ac6.mcu.debug.openocd.IOPENOCDLaunchConfigurationConstants;
import fr.ac6.mcu.debug.openocd.engine.generator.IMxUOpenOCDCmdGenerator;
import fr.ac6.mcu.debug.openocd.engine.generator.MCUOpenOCDCmdGenerator;
import fr.ac6.mcu.debug.openocd.variables.IMxUOpenOCDEnvironmentVariableResolver;
import fr.ac6.mcu.debug.openocd.variables.MCUOpenOCDEnvironmentVariableResolver;
import fr.ac6.mcu.debug.utils.CommandLineUtils;
import fr.ac6.mcu.debug.utils.MCUCDebugUtils;
import fr.ac6.mcu.debug.utils.externalprocess.ExternalProcessBuilder;
import fr.ac6.mcu.debug.utils.externalprocess.ExternalProcessConstants;
import fr.ac6.mcu.externaltools.MCUExternalToolsPlugin;
import fr.ac6.mcu.utils.strings.StringUtils;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.debug.core.CDebugUtils;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ThreadSafeAndProhibitedFromDsfExecutor;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.ISourceLocator;

/**
 * {@link ILaunch} implementation. This class extends org.eclipse.cdt.dsf.gdb.launching.GdbLaunch.
 */
public class MCUGdbLaunch extends GdbLaunch implements IMxUGdbLaunch{
	/**
	 * Children registered through addChildLaunch. Only a main launch, whose parentLaunch is null,
	 * terminates them on shutdown.
	 */
	private ArrayList<MCUGdbLaunch> childsLaunches = new ArrayList<MCUGdbLaunch>() ;
	/**
	 * Null marks this launch as the main one. It is set through setParentLaunch.
	 */
	private MCUGdbLaunch parentLaunch ;
	private ILaunchConfiguration fConfiguration;

	public MCUGdbLaunch(ILaunchConfiguration launchConfiguration, String mode,
			ISourceLocator locator) {
		super(launchConfiguration, mode, locator);
		fConfiguration = launchConfiguration;
	}
	
	public void setParentLaunch(MCUGdbLaunch launch){
		this.parentLaunch = launch ;
	}
	
	public void addChildLaunch(MCUGdbLaunch launch){
		this.childsLaunches.add(launch);
	}
	
	@Override
	public void shutdownSession(RequestMonitor rm) {
		// The cascade below runs right after this call returns and does not wait for rm to
		// complete.
		super.shutdownSession(rm) ;
		
		// terminate parent if any else childs
		if (parentLaunch== null){  
			//this launch is main
			for (MCUGdbLaunch l : childsLaunches){
				// Children that are already terminated are skipped. A failed terminate is logged,
				// and the loop goes on with the next child.
				if(!l.isTerminated()){
					try {
						l.terminate();
					} catch (DebugException e) {
						MCUDebugPlugin.logException(e);
					}
				}
			}
		} else {  
			//this launch is child
			try {
				// A child that shuts down takes its parent down with it. A failure here is only
				// logged.
				parentLaunch.terminate();
			} catch (DebugException e) {
				MCUDebugPlugin.logException(e);
			}
		} 
		
		// terminate the process of openocd if any
		for(IProcess p : getProcesses()) {
			// Matches the label given in addOpenOCDProcess, so the process created there is found
			// and ended.
			if("openocd".equals(p.getLabel())){
				try {
					p.terminate();
				} catch (DebugException e) {
					MCUDebugPlugin.logException(e);
				}
			}
		}
	}
	
	
	/**
	 * Wraps the started OpenOCD process as a process of this launch with the label "openocd",
	 * which shutdownSession relies on. A RejectedExecutionException becomes a CoreException. I/O,
	 * URI and interrupt failures are printed and give null, and for an interrupt the thread's
	 * interrupt flag is set again.
	 */
	@Override
	@ThreadSafeAndProhibitedFromDsfExecutor(value="getDsfExecutor()")
	public IProcess addOpenOCDProcess(ILaunchConfiguration configuration, String mode) throws CoreException{
		try {
			Map<String, String> attributes = new HashMap<String, String>();
			attributes.put("org.eclipse.cdt.dsf.gdb.createProcessType", IMCUDebugConstants.OPENOCD_PROCESS_CREATION_VALUE); //$NON-NLS-1$
			return DebugPlugin.newProcess(this, createOpenOCDProcess(configuration, mode), "openocd", attributes); //$NON-NLS-1$
		} catch (RejectedExecutionException e) {
			throw new CoreException(new Status(IStatus.ERROR, "fr.ac6.mcu.debug", 0,
					"Debugger shut down before launch was completed.", e)); //$NON-NLS-1$
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
			Thread.currentThread().interrupt();
		}
		return null ;
	}
	
	/**
	 * Returns null without starting anything when the resolved script file is null or does not
	 * exist.
	 */
	private Process createOpenOCDProcess(ILaunchConfiguration configuration, String mode)
			throws IOException, CoreException, URISyntaxException, InterruptedException {
		
		// fetch openocd command line options from user config
		String openocdOptions = configuration.getAttribute("fr.ac6.mcu.ide.OPENOCD_OTHER_OPTIONS", "");
		
		IPath programPath = CDebugUtils.getProgramPath(configuration);
		List<IPath> programPathList = MCUCDebugUtils.getMultiProgramPath(configuration);
		String[] options = null;
		if (openocdOptions != null && !openocdOptions.isEmpty()) {
			// parse options and spaces inside double quote (")
			// e.g. -c "telnet_port 0", -c stellaris recover_bin
			List<String> listOpt = new ArrayList<>();
			// Each match is either a run of non-space characters or a double-quoted span kept with
			// its quotes. For example, -c "telnet_port 0" yields -c and "telnet_port 0". Null or
			// empty options leave options null.
			Matcher m = Pattern.compile("([^\"]\\S*|\".+?\")\\s*").matcher(openocdOptions);
			while (m.find())
				listOpt.add(m.group(1));
			options = listOpt.toArray(new String[0]);
		}

		int storedPort = configuration.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.portNumber", IOPENOCDLaunchConfigurationConstants.DEFAULT_OPENOCD_PORT);
		IProject project = MCUGDBJtagDSFLaunchConfigurationDelegate.getProject(configuration);
		
		File scriptFile = getOpenOCDEnvironmentVariableResolver().resolveOpenOCDScriptPath(configuration);
		if (scriptFile != null && scriptFile.exists()) {
			// The configured OpenOCD command, or this launch's default command, with Eclipse
			// string variables substituted.
			String openocdCmd = VariablesPlugin.getDefault().getStringVariableManager()
					.performStringSubstitution(configuration.getAttribute("fr.ac6.mcu.ide.OPENOCD_NAME", getOpenOCDDefaultCommand()));

			String openocdPort = ""; //$NON-NLS-1$
			// A port outside 1..65535, such as 0 or 70000, becomes an empty string, while 3333
			// gives "3333".
			if (storedPort > 0 && storedPort <= 65535)
				openocdPort = Integer.toString(storedPort);

			// get the openocd cmdline
			String[] openocdCmdArgs = CommandLineUtils.argumentsToArray(openocdCmd); // openocd command as a string list.
			List<String> args = new ArrayList<>();

			// generate openocd cmd args for the launch mode
			IMxUOpenOCDCmdGenerator openOcdCmdGenerator = getOpenOCDCmdGenerator(configuration, scriptFile);
			// Debug mode passes the single program path and the port, and run mode passes the full
			// program list. Any other mode adds no arguments, which leaves only the OpenOCD
			// command itself.
			if (mode.equals(ILaunchManager.DEBUG_MODE))
				args.addAll(openOcdCmdGenerator.getDebugCmd(programPath, openocdPort, options));
			else if (mode.equals(ILaunchManager.RUN_MODE))
				args.addAll(openOcdCmdGenerator.getRunCmd(programPathList, options));

			//final combines openocd cmd signature with arguments
			String[] cmdarray = StringUtils.join(openocdCmdArgs, args.toArray(new String[] {}));

			// format path for windows openocd and strip double quotes
			for (int i = 0; i < cmdarray.length; ++i) {
				// On Windows, backslashes in every element become forward slashes. Every element
				// also loses all its double quotes, including those the option parsing kept.
				if (System.getProperty("os.name").startsWith("Windows"))
					cmdarray[i] = cmdarray[i].replace('\\', '/');

				if (cmdarray[i].contains("\""))
					cmdarray[i] = cmdarray[i].replace("\"", "");
			}
			
			String[] envps = null;			
			String env;
			// At most one environment entry is used, looked up with this launch's resolver id. A
			// null or empty result leaves envps null.
			if((env = MCUExternalToolsPlugin.getOpenOcdEnvp(getToolResolverId())) != null && !env.isEmpty()){
				envps = new String[] {env};
			}
			
			//log
			if (envps != null) {
				System.out.println("Environment variables for OpenOCD:");
				for(String envp : envps) {
					System.out.println(envp);
				}
				System.out.println();
			}
			
			// Logs the command to stdout, labelled "program" in run mode and "launch" otherwise.
			System.out.println(String.format("OpenOCD %s command (run in %s):", mode.equals(ILaunchManager.RUN_MODE)? "program" : "launch", scriptFile.getParentFile().getAbsolutePath()));
			for (String arg : cmdarray)
				System.out.print(arg + " ");
			System.out.println();
			// Create the openocd process
			ExternalProcessBuilder epb = new ExternalProcessBuilder(cmdarray, envps, mode.equals(ILaunchManager.RUN_MODE)? new File(project.getLocation().toOSString()) : scriptFile.getParentFile());
			return epb.start("fr.ac6.mcu.debug", 666, 4,
					ExternalProcessConstants.StreamType.STDERR);
		}
		return null ;
	}
	
		
	
	@Override
	public IMxUOpenOCDCmdGenerator getOpenOCDCmdGenerator(ILaunchConfiguration configuration, File scriptFile){
		// Creates a new generator on each call, bound to the given configuration and script file.
		return new MCUOpenOCDCmdGenerator(configuration, scriptFile);
	}
	
	@Override
	public IMxUOpenOCDEnvironmentVariableResolver getOpenOCDEnvironmentVariableResolver(){
		return new MCUOpenOCDEnvironmentVariableResolver() ;
	}
	
	@Override
	public GdbLaunch getGDBLaunch(){
		// Returns this launch itself, so callers that hold an IMxUGdbLaunch can reach the
		// GdbLaunch API.
		return this;
	}

	@Override
	public String getToolResolverId() {
		// Key used in createOpenOCDProcess to look up the OpenOCD environment.
		return "MCU_RESOLVER_KEY" ;
	}
	
	@Override
	public String getOpenOCDDefaultCommand() {
		return IOPENOCDLaunchConfigurationConstants.defaultOpenOcdCommand;
	}

	public ArrayList<MCUGdbLaunch> getChildsLaunches() {
		return childsLaunches;
	}

	public MCUGdbLaunch getParentLaunch() {
		return parentLaunch;
	}
}
