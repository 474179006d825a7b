// Stand-in for the Eclipse IDE with CDT that loads the plug-in (the host program). It does the
// IDE's part and no more: starts the runtime on a workspace folder, reads the plug-in's plugin.xml
// for its launch delegate, Main tab, command handlers and adapter factory, and offers
//   debug FILE   launch a .launch file in debug mode, then read the Debug view's buttons from
//                standard input, one a line: reset, restart, runall, bctm, terminate
//   run FILE     launch a .launch file in run mode and wait for OpenOCD to end
//   tab FILE     the Main tab of a .launch file in a window; Apply saves it
//   new PROJECT  a new configuration of the project with the Main tab's defaults
package org.eclipse.ui.internal.ide.application;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.internal.runtime.AdapterManager;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate2;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.internal.core.LaunchConfiguration;
import org.eclipse.debug.internal.ui.commands.actions.RestartCommandHandler;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IViewerInputProvider;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.actions.DebugCommandHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Drives the plug-in from the command line: main starts the runtime, performs one action, then
 * drains pending display work before exiting. Unlike the platform's IDEApplication, which is an
 * application started through the launcher with an extension registry, it parses plugin.xml
 * itself. It builds each delegate, tab, handler and adapter factory by reflection from a class
 * attribute, so each of these classes needs a public no-argument constructor.
 */
public class IDEApplication {
	private static Element fPlugin;

	/** The Debug view's commands and the plugin.xml command each one runs. */
	private static final Map<String, String> COMMANDS = Map.of("reset", "fr.ac6.mcu.debug.commands.reset",
			"runall", "fr.ac6.mcu.debug.commands.runAll", "bctm", "fr.ac6.mcu.debug.commands.bctmConfig");

	public static void main(String[] args) throws Exception {
		if (args.length != 3) {
			System.err.println("usage: WORKSPACE debug|run|tab FILE.launch, or WORKSPACE new PROJECT");
			System.exit(2);
		}
		start(new File(args[0]));
		int exit = 0;
		try {
			switch (args[1]) {
			case "debug" -> debug(launch(new LaunchConfiguration(new File(args[2])), "debug"));
			case "run" -> waitForProcesses(launch(new LaunchConfiguration(new File(args[2])), "run"));
			case "tab" -> tab(new LaunchConfiguration(new File(args[2])));
			case "new" -> newConfiguration(args[2]);
			default -> throw new IllegalArgumentException(args[1]);
			}
		} catch (CoreException e) {
			System.out.println("Launch failed (" + e.getStatus().getPlugin() + " code " + e.getStatus().getCode() + "): " + e.getStatus().getMessage());
			exit = 1;
		}
		dispatch();
		System.exit(exit);
	}

	/** Starts the runtime and the plug-in, and registers the plug-in's adapter factories. */
	public static void start(File workspace) throws Exception {
		BundleContext context = Platform.start(workspace).getBundleContext();
		URL pluginXml = IDEApplication.class.getResource("/plugin.xml");
		try (InputStream in = pluginXml.openStream(); InputStream manifest = new URL(pluginXml, "META-INF/MANIFEST.MF").openStream()) {
			fPlugin = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			String activator = new java.util.jar.Manifest(manifest).getMainAttributes().getValue("Bundle-Activator");
			((BundleActivator) Class.forName(activator).getConstructor().newInstance()).start(context);
		}
		NodeList factories = fPlugin.getElementsByTagName("factory");
		for (int i = 0; i < factories.getLength(); i++) {
			Element factory = (Element) factories.item(i);
			AdapterManager.getDefault().registerAdapters((IAdapterFactory) create(factory, "class"),
					Class.forName(factory.getAttribute("adaptableType")));
		}
	}

	private static Object create(Element element, String attribute) throws Exception {
		return Class.forName(element.getAttribute(attribute)).getConstructor().newInstance();
	}

	private static Object create(String tag, String key, String value, String attribute) throws Exception {
		NodeList nodes = fPlugin.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++) {
			if (value.equals(((Element) nodes.item(i)).getAttribute(key))) {
				return create((Element) nodes.item(i), attribute);
			}
		}
		throw new IllegalArgumentException("plugin.xml has no " + tag + " for " + value);
	}

	/** Launches the configuration through its type's delegate; the Debug view then shows it. */
	public static ILaunch launch(ILaunchConfiguration config, String mode) throws Exception {
		ILaunchConfigurationDelegate2 delegate = (ILaunchConfigurationDelegate2) create("launchConfigurationType", "id",
				config.getType().getIdentifier(), "delegate");
		// The platform's ILaunchConfiguration.launch also calls the delegate's preLaunchCheck,
		// buildForLaunch and finalLaunchCheck, and registers the launch with the launch manager.
		// Here only getLaunch and launch run.
		ILaunch launch = delegate.getLaunch(config, mode);
		try {
			delegate.launch(config, mode, launch, new NullProgressMonitor());
		} catch (CoreException e) {
			launch.terminate();
			throw e;
		}
		Object input = launch.getAdapter(IViewerInputProvider.class);
		System.out.println("Launched " + config.getName() + " in " + mode + " mode" + (input == null ? "" : ", Debug view input: " + input.getClass().getSimpleName()));
		return launch;
	}

	/** The Debug view's element of the launch's debug session. */
	public static IDMVMContext getSelectedElement(ILaunch launch) {
		DsfServicesTracker tracker = new DsfServicesTracker(Platform.getBundle(null).getBundleContext(), ((GdbLaunch) launch).getSession().getId());
		IDMContext context = tracker.getService(ICommandControlService.class).getContext();
		tracker.dispose();
		return new IDMVMContext() {
			@Override
			public IDMContext getDMContext() {
				return context;
			}

			@Override
			public <T> T getAdapter(Class<T> adapter) {
				DsfSession session = DsfSession.getSession(context.getSessionId());
				return session == null ? null : adapter.cast(session.getModelAdapter(adapter));
			}
		};
	}

	/** Runs a Debug view command (reset, restart, runall, bctm) on the element: true when enabled. */
	public static boolean command(String name, Object element) throws Exception {
		DebugCommandHandler handler = name.equals("restart") ? new RestartCommandHandler()
				: (DebugCommandHandler) create("handler", "commandId", COMMANDS.get(name), "class");
		handler.setEnabled(element);
		if (!handler.isEnabled()) {
			return false;
		}
		handler.execute(new ExecutionEvent());
		return true;
	}

	private static void debug(ILaunch launch) throws Exception {
		IDMVMContext element = getSelectedElement(launch);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("terminate"); line = in.readLine()) {
			if (!line.isBlank()) {
				System.out.println(line.trim() + (command(line.trim(), element) ? " done" : " is disabled"));
			}
			dispatch();
		}
		launch.terminate();
		waitForProcesses(launch);
	}

	public static void waitForProcesses(ILaunch launch) throws InterruptedException {
		for (IProcess process : launch.getProcesses()) {
			while (!process.isTerminated()) {
				Thread.sleep(100);
			}
			System.out.println(process.getLabel() + " ended");
		}
	}

	private static void dispatch() {
		Display display = Display.findDisplay(Thread.currentThread());
		while (display != null && display.readAndDispatch()) {
			// runs what the plug-in left for the user interface
		}
	}

	/** The Main tab, found by its id, in a dialog that names new configurations in the folder. */
	public static AbstractLaunchConfigurationTab createTab(File folder, Runnable onChange) throws Exception {
		AbstractLaunchConfigurationTab tab = (AbstractLaunchConfigurationTab) create("tab", "id", "fr.ac6.mcu.debug.launch.mainTab", "class");
		tab.setLaunchConfigurationDialog(new ILaunchConfigurationDialog() {
			@Override
			public String generateName(String name) {
				String unique = name;
				for (int i = 1; new File(folder, unique + ".launch").exists(); i++) {
					unique = name + " (" + i + ")";
				}
				return unique;
			}

			// Does nothing here, whereas the platform's dialog refreshes its Apply and Revert
			// buttons.
			@Override
			public void updateButtons() {
			}

			@Override
			public void updateMessage() {
				onChange.run();
			}
		});
		return tab;
	}

	private static void tab(LaunchConfiguration config) throws Exception {
		Shell shell = new Shell(Display.getDefault());
		shell.setText("Debug Configurations: " + config.getName());
		shell.setLayout(new GridLayout());
		Label message = new Label(shell, SWT.NONE);
		message.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		AbstractLaunchConfigurationTab[] tab = new AbstractLaunchConfigurationTab[1];
		tab[0] = createTab(config.getFile().getParentFile(), () -> {
			ILaunchConfigurationWorkingCopy copy = config.getWorkingCopy();
			tab[0].performApply(copy);
			message.setText(tab[0].isValid(copy) ? "" : String.valueOf(tab[0].getErrorMessage()));
		});
		tab[0].createControl(shell);
		tab[0].getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		tab[0].initializeFrom(config);
		Button apply = new Button(shell, SWT.PUSH);
		apply.setText("Apply");
		apply.addListener(SWT.Selection, e -> {
			try {
				ILaunchConfigurationWorkingCopy copy = config.getWorkingCopy();
				tab[0].performApply(copy);
				copy.doSave();
				System.out.println("Saved " + config.getFile());
			} catch (CoreException ex) {
				System.out.println(ex.getMessage());
			}
		});
		shell.setSize(700, 400);
		shell.open();
		while (!shell.isDisposed()) {
			if (!shell.getDisplay().readAndDispatch()) {
				shell.getDisplay().sleep();
			}
		}
	}

	private static void newConfiguration(String projectName) throws Exception {
		File folder = new File(Platform.getWorkspaceLocation(), projectName);
		LaunchConfiguration config = new LaunchConfiguration(new File(folder, projectName + ".launch"), "fr.ac6.mcu.debug.config.launchConfigurationType");
		config.setAttribute(ICDTLaunchConfigurationConstants.ATTR_PROJECT_NAME, projectName);
		createTab(folder, () -> {
		}).setDefaults(config);
		config.doSave();
		System.out.println("Created " + config.getFile() + ":\n" + Files.readString(config.getFile().toPath()));
	}
}
