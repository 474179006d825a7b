// Stand-in for CDT's C model element (host API).
package org.eclipse.cdt.core.model;

public interface ICElement {
	boolean exists();
}
