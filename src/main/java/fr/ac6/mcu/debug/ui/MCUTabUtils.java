package fr.ac6.mcu.debug.ui;

import fr.ac6.mcu.ide.MCUIdeResources;
import fr.ac6.mcu.ide.core.Core;
import fr.ac6.mcu.ide.core.Mcu;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

/**
 * Per-core launch attributes and the cores of a project's MCU. The attribute of core 0 is the key
 * itself, that of core n is the key suffixed with "_n".
 */
public class MCUTabUtils {
	/** The project's settings file that names its MCU under the key "mcu". */
	public static final String PROJECT_SETTINGS = ".settings/fr.ac6.mcu.ide.prefs"; //$NON-NLS-1$

	private static String getKey(String key, int index) {
		return index == 0 ? key : key + "_" + index; //$NON-NLS-1$
	}

	public static String getAttribute(ILaunchConfiguration config, String key, int index, String defaultValue) {
		try {
			return config.getAttribute(getKey(key, index), defaultValue);
		} catch (CoreException e) {
			return defaultValue;
		}
	}

	public static boolean getAttribute(ILaunchConfiguration config, String key, int index, boolean defaultValue) {
		try {
			return config.getAttribute(getKey(key, index), defaultValue);
		} catch (CoreException e) {
			return defaultValue;
		}
	}

	public static void setAttribute(ILaunchConfigurationWorkingCopy config, String key, int index, String value) {
		config.setAttribute(getKey(key, index), value);
	}

	public static void setAttribute(ILaunchConfigurationWorkingCopy config, String key, int index, boolean value) {
		config.setAttribute(getKey(key, index), value);
	}

	/** @return the project's MCU, or null when the project names none */
	public static Mcu getMcu(IProject project) {
		Properties settings = new Properties();
		try (Reader reader = new FileReader(project.getLocation().append(PROJECT_SETTINGS).toFile())) {
			settings.load(reader);
		} catch (IOException e) {
			return null;
		}
		return MCUIdeResources.getInstance().getMcu(settings.getProperty("mcu", "")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static ArrayList<Core> getCores(IProject project) {
		Mcu mcu = project == null ? null : getMcu(project);
		return mcu == null ? new ArrayList<Core>() : mcu.getListCores();
	}

	/** @return the number of cores of the project's MCU, 1 when it has no MCU */
	public static int getNbCores(IProject project) {
		return Math.max(1, getCores(project).size());
	}

	public static int getNbCores(String projectName) {
		return projectName.isEmpty() ? 1 : getNbCores(ResourcesPlugin.getWorkspace().getRoot().getProject(projectName));
	}
}
