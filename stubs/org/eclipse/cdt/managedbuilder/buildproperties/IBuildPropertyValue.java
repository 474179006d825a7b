// Stand-in for CDT managed build's property value (host API).
package org.eclipse.cdt.managedbuilder.buildproperties;

public interface IBuildPropertyValue {
	String getId();
}
