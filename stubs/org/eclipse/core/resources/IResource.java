// Stand-in for the platform's workspace resource (host API).
package org.eclipse.core.resources;

import java.net.URI;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IResource {
	int DEPTH_ONE = 1;

	String getName();

	boolean exists();

	IProject getProject();

	IPath getProjectRelativePath();

	IPath getLocation();

	URI getLocationURI();

	void refreshLocal(int depth, IProgressMonitor monitor) throws CoreException;
}
