// Stand-in for CDT managed build's build configuration (host API).
package org.eclipse.cdt.managedbuilder.core;

public interface IConfiguration {
	String getName();

	IBuildObjectProperties getBuildProperties();

	IToolChain getToolChain();
}
