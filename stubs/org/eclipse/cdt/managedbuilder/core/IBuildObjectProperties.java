// Stand-in for CDT managed build's properties of a configuration (host API).
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.cdt.managedbuilder.buildproperties.IBuildProperty;

public interface IBuildObjectProperties {
	IBuildProperty getProperty(String id);
}
