/*
 * Holds the bundle's activator state and the static helpers shared by the debug plug-in. start
 * stores the instance and bundle context in static fields and stop clears them, so getDefault and
 * getBundleContext return null outside the bundle's active life. The MCU services read the bundle
 * context from here to register themselves. The other helpers find a launch's project through the
 * launch delegate, tell whether a project names no MCU, locate the install folder and images, and
 * write errors or trace messages to the console.
 */
package fr.ac6.mcu.debug;

import fr.ac6.mcu.debug.launching.MCUGDBJtagDSFLaunchConfigurationDelegate;
import fr.ac6.mcu.debug.ui.MCUTabUtils;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jface.resource.ImageDescriptor;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The activator of the MCU debug plug-in.
 */
public class MCUDebugPlugin implements BundleActivator {
	public static final String PLUGIN_ID = "fr.ac6.mcu.debug"; //$NON-NLS-1$

	private static MCUDebugPlugin plugin;
	private static BundleContext bundleContext;

	@Override
	public void start(BundleContext context) {
		plugin = this;
		bundleContext = context;
	}

	@Override
	public void stop(BundleContext context) {
		plugin = null;
		bundleContext = null;
	}

	public static MCUDebugPlugin getDefault() {
		return plugin;
	}

	public static BundleContext getBundleContext() {
		return bundleContext;
	}

	public static IProject getIProjectFromILaunch(ILaunch launch) {
		return MCUGDBJtagDSFLaunchConfigurationDelegate.getProject(launch.getLaunchConfiguration());
	}

	/**
	 * A project created without a device has no MCU, so there is nothing to debug on.
	 */
	public static boolean isDebugDeviceLessProject(ILaunchConfiguration config) {
		IProject project = MCUGDBJtagDSFLaunchConfigurationDelegate.getProject(config);
		// A configuration without a project name gives false; only a named project whose MCU
		// cannot be read or found counts as device-less.
		return project != null && MCUTabUtils.getMcu(project) == null;
	}

	/**
	 * @return the folder the plug-in is installed in, holding its resources folder
	 */
	public static File getResourceLocation() throws URISyntaxException, IOException {
		return new File(MCUDebugPlugin.class.getProtectionDomain().getCodeSource().getLocation().toURI());
	}

	public static ImageDescriptor getImageDescriptor(String path) {
		// The path is made absolute from the class loader root, so "icons/a.gif" is looked up as
		// "/icons/a.gif"; getResource returns null when it is absent.
		return ImageDescriptor.createFromURL(MCUDebugPlugin.class.getResource("/" + path)); //$NON-NLS-1$
	}

	public static void logException(Exception e) {
		getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
	}

	/**
	 * Prints the message when the tracing option is on (-D&lt;option&gt;=true).
	 */
	public static void debugLog(String option, String message) {
		// Boolean.getBoolean reads a JVM system property that is true only when it equals "true",
		// ignoring case; -Dx.trace=true turns on debugLog("x.trace", ...).
		if (Boolean.getBoolean(option)) {
			System.out.println(message);
		}
	}

	public ILog getLog() {
		// Each status is printed to standard error as plug-in id and message, followed by its
		// exception's stack trace when there is one.
		return status -> {
			System.err.println(status.getPlugin() + ": " + status.getMessage());
			if (status.getException() != null) {
				status.getException().printStackTrace();
			}
		};
	}
}
