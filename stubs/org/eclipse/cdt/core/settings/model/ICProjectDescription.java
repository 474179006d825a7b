// Stand-in for CDT's project description (host API).
package org.eclipse.cdt.core.settings.model;

public interface ICProjectDescription {
	ICConfigurationDescription getActiveConfiguration();
}
