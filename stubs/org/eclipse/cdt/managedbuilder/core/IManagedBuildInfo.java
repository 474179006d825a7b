// Stand-in for CDT managed build's project build information (host API).
package org.eclipse.cdt.managedbuilder.core;

public interface IManagedBuildInfo {
	IConfiguration getDefaultConfiguration();
}
