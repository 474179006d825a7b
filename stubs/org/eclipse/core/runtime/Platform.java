// Stand-in for the platform's runtime (host API): an embedded OSGi framework for bundle contexts
// and services, the workspace folder, and instance preferences read from the workspace's
// .metadata/.plugins/org.eclipse.core.runtime/.settings/<qualifier>.prefs files.
package org.eclipse.core.runtime;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;
import java.util.ServiceLoader;

import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

public class Platform {
	private static File fWorkspace;
	private static Framework fFramework;

	/** Starts the runtime on a workspace folder; the host does it once at start. */
	public static synchronized Bundle start(File workspace) throws BundleException, IOException {
		fWorkspace = workspace.getAbsoluteFile();
		if (fFramework == null) {
			fFramework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(Map.of(
					"osgi.configuration.area", Files.createTempDirectory("osgi").toString(),
					"org.osgi.framework.storage.clean", "onFirstInit"));
			fFramework.start();
		}
		return fFramework;
	}

	public static File getWorkspaceLocation() {
		return fWorkspace;
	}

	/** The host's bundles all stand as the one framework bundle. */
	public static Bundle getBundle(String symbolicName) {
		return fFramework;
	}

	public static IPreferencesService getPreferencesService() {
		return (qualifier, key, defaultValue, contexts) -> {
			Properties prefs = new Properties();
			File file = new File(fWorkspace, ".metadata/.plugins/org.eclipse.core.runtime/.settings/" + qualifier + ".prefs");
			if (file.isFile()) {
				try (Reader reader = new FileReader(file)) {
					prefs.load(reader);
				} catch (IOException e) {
					return defaultValue;
				}
			}
			return prefs.getProperty(key, defaultValue);
		};
	}
}
