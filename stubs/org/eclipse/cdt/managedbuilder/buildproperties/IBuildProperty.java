// Stand-in for CDT managed build's build property (host API).
package org.eclipse.cdt.managedbuilder.buildproperties;

public interface IBuildProperty {
	IBuildPropertyValue getValue();
}
