// Stand-in for the platform's workspace root (host API).
package org.eclipse.core.resources;

public interface IWorkspaceRoot {
	IProject getProject(String name);
}
