// Stand-in for the platform's resources (host API): a project is a folder of the workspace whose
// natures are read from its .project file; a file resource is a path in it.
package org.eclipse.core.internal.resources;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

/**
 * A project exists, and is open, when its folder holds a .project file, so it can never be closed
 * as a platform project can; hasNature searches that file's text for the nature tag.
 */
public class Resource implements IProject {
	private final File fWorkspace;
	private final String fProject;
	private final String fPath;

	public Resource(File workspace, String project, String projectRelativePath) {
		fWorkspace = workspace;
		fProject = project;
		fPath = projectRelativePath;
	}

	private File getFile() {
		return new File(new File(fWorkspace, fProject), fPath);
	}

	@Override
	public String getName() {
		return fPath.isEmpty() ? fProject : getFile().getName();
	}

	@Override
	public boolean exists() {
		return !fProject.isEmpty() && (fPath.isEmpty() ? new File(getFile(), ".project").isFile() : getFile().exists());
	}

	@Override
	public boolean isOpen() {
		return exists();
	}

	@Override
	public IProject getProject() {
		return new Resource(fWorkspace, fProject, "");
	}

	@Override
	public IPath getProjectRelativePath() {
		return new Path(fPath);
	}

	@Override
	public IPath getLocation() {
		return new Path(getFile().getAbsolutePath());
	}

	@Override
	public URI getLocationURI() {
		return getFile().toURI();
	}

	@Override
	public boolean hasNature(String natureId) throws CoreException {
		try {
			return Files.readString(new File(new File(fWorkspace, fProject), ".project").toPath()).contains("<nature>" + natureId + "</nature>");
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.core.resources", "Project " + fProject + " is not open", e));
		}
	}

	@Override
	public void refreshLocal(int depth, IProgressMonitor monitor) {
		// the stand-in reads the file system directly
	}
}
