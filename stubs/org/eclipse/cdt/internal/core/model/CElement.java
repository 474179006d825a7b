// Stand-in for CDT's C model (host API): a C project or a binary is its workspace resource.
package org.eclipse.cdt.internal.core.model;

import java.net.URI;

import org.eclipse.cdt.core.model.IBinary;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

public class CElement implements ICProject, IBinary {
	private final IResource fResource;

	public CElement(IResource resource) {
		fResource = resource;
	}

	@Override
	public boolean exists() {
		return fResource.exists();
	}

	@Override
	public IProject getProject() {
		return fResource.getProject();
	}

	@Override
	public IResource getResource() {
		return fResource;
	}

	@Override
	public URI getLocationURI() {
		return fResource.getLocationURI();
	}
}
