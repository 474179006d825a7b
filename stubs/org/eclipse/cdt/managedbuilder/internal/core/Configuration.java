// Stand-in for CDT's build configurations (host API). A project's build settings are kept in its
// .settings/org.eclipse.cdt.managedbuilder.core.prefs: activeConfiguration=<name>, and for each
// configuration <name>.<build property or option id>=<value>.
package org.eclipse.cdt.managedbuilder.internal.core;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.IBuildObjectProperties;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.core.resources.IProject;

/**
 * Settings come from the project's .settings prefs file, not CDT's .cproject; without that file
 * every lookup finds nothing.
 */
public class Configuration implements IConfiguration, ICConfigurationDescription, ICProjectDescription, IManagedBuildInfo {
	private final Properties fSettings = new Properties();
	private final String fName;

	public Configuration(IProject project, String name) {
		try (Reader reader = new FileReader(project.getLocation().append(".settings/org.eclipse.cdt.managedbuilder.core.prefs").toFile())) {
			fSettings.load(reader);
		} catch (IOException e) {
			// a project with no build settings has no build type nor options
		}
		fName = name != null ? name : fSettings.getProperty("activeConfiguration", "Debug");
	}

	public static Configuration getActive(IProject project) {
		return new Configuration(project, null);
	}

	@Override
	public String getName() {
		return fName;
	}

	@Override
	public String getId() {
		return fName;
	}

	@Override
	public ICConfigurationDescription getActiveConfiguration() {
		return this;
	}

	@Override
	public IConfiguration getDefaultConfiguration() {
		return this;
	}

	@Override
	public IBuildObjectProperties getBuildProperties() {
		return id -> fSettings.containsKey(fName + "." + id) ? () -> () -> fSettings.getProperty(fName + "." + id) : null;
	}

	@Override
	public IToolChain getToolChain() {
		// An unset option gives an empty string in this stub, where CDT's getOptionBySuperClassId
		// gives null.
		return id -> () -> fSettings.getProperty(fName + "." + id, "");
	}
}
