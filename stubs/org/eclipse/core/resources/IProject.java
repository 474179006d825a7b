// Stand-in for the platform's workspace project (host API).
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;

public interface IProject extends IResource {
	boolean isOpen();

	boolean hasNature(String natureId) throws CoreException;
}
