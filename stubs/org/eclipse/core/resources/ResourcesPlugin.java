// Stand-in for the platform's ResourcesPlugin (host API): the workspace is the folder the host
// was started on; a project is a folder in it.
package org.eclipse.core.resources;

import org.eclipse.core.internal.resources.Resource;
import org.eclipse.core.runtime.Platform;

public class ResourcesPlugin {
	public static IWorkspace getWorkspace() {
		return () -> name -> new Resource(Platform.getWorkspaceLocation(), name, "");
	}
}
