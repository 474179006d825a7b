// Stand-in for CDT's binary file element (host API).
package org.eclipse.cdt.core.model;

import java.net.URI;

import org.eclipse.core.resources.IResource;

public interface IBinary extends ICElement {
	IResource getResource();

	URI getLocationURI();
}
