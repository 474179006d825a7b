// Stand-in for CDT's C/C++ launch Main tab (host API): the project field, the program field that
// subclasses place, its Search (the project's binaries) and Browse (a file dialog) handlers and
// its validity checks. The build configuration combo is not part of this stand-in.
package org.eclipse.cdt.launch.ui;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.cdt.core.model.IBinary;
import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.debug.core.CDebugUtils;
import org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants;
import org.eclipse.cdt.internal.core.model.CElement;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public abstract class CMainTab extends AbstractLaunchConfigurationTab {
	protected Text fProjText;
	protected Text fProgText;
	protected Combo fBuildConfigCombo;

	/**
	 * The flags are ignored in this stub; CDT's tab uses them to choose which checks and controls
	 * it has.
	 */
	public CMainTab(int flags) {
	}

	@Override
	public void createControl(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(new GridLayout());
		new Label(comp, SWT.NONE).setText("Project:");
		fProjText = new Text(comp, SWT.SINGLE | SWT.BORDER);
		fProjText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fProjText.addModifyListener(e -> updateLaunchConfigurationDialog());
		createExeFileGroup(comp, 1);
		setControl(comp);
	}

	protected void createExeFileGroup(Composite parent, int colSpan) {
	}

	@Override
	public void initializeFrom(ILaunchConfiguration config) {
		try {
			fProjText.setText(config.getAttribute(ICDTLaunchConfigurationConstants.ATTR_PROJECT_NAME, ""));
		} catch (CoreException e) {
			fProjText.setText("");
		}
		updateProgramFromConfig(config);
	}

	protected void updateProgramFromConfig(ILaunchConfiguration config) {
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy config) {
		try {
			initializeProgramName(CDebugUtils.getCProject(config), config);
		} catch (CoreException e) {
			// no project selected
		}
	}

	protected void initializeProgramName(ICElement cElement, ILaunchConfigurationWorkingCopy config) {
	}

	protected ICProject getCProject() {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(fProjText.getText());
		return project.exists() ? new CElement(project) : null;
	}

	/** The project's ELF files. */
	protected IBinary[] getBinaryFiles(ICProject cproject) {
		// CDT asks its C model for the binaries; this stub instead walks the project folder and
		// reads the first four bytes of each file.
		File root = cproject.getProject().getLocation().toFile();
		List<IBinary> binaries = new ArrayList<>();
		try (Stream<java.nio.file.Path> files = Files.walk(root.toPath())) {
			for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) files.sorted()::iterator) {
				if (Files.isRegularFile(file) && isElf(file)) {
					binaries.add(new CElement(new org.eclipse.core.internal.resources.Resource(root.getParentFile(),
							root.getName(), root.toPath().relativize(file).toString())));
				}
			}
		} catch (IOException e) {
			// an unreadable project has no binaries
		}
		return binaries.toArray(new IBinary[0]);
	}

	private static boolean isElf(java.nio.file.Path file) throws IOException {
		try (InputStream in = Files.newInputStream(file)) {
			byte[] magic = in.readNBytes(4);
			return magic.length == 4 && magic[0] == 0x7f && magic[1] == 'E' && magic[2] == 'L' && magic[3] == 'F';
		}
	}

	protected void handleSearchButtonSelected() {
		ICProject cproject = getCProject();
		if (cproject == null) {
			MessageDialog.openInformation(getControl().getShell(), "Program selection", "Enter a project before searching for a program");
			return;
		}
		IBinary[] binaries = getBinaryFiles(cproject);
		String[] names = new String[binaries.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = binaries[i].getResource().getProjectRelativePath().toString();
		}
		int choice = new MessageDialog(getControl().getShell(), "Program selection", null, "Choose a program to run:",
				MessageDialog.QUESTION, names, 0).open();
		if (choice >= 0 && choice < names.length) {
			fProgText.setText(names[choice]);
		}
	}

	protected void handleBrowseButtonSelected() {
		FileDialog dialog = new FileDialog(getControl().getShell(), SWT.NONE);
		dialog.setFileName(fProgText.getText());
		String file = dialog.open();
		if (file != null) {
			fProgText.setText(file);
		}
	}

	@Override
	public boolean isValid(ILaunchConfiguration config) {
		setErrorMessage(null);
		ICProject cproject = getCProject();
		// An empty name gives the same message as a missing project here, whereas CDT reports that
		// no project is specified.
		if (fProjText.getText().isEmpty() || cproject == null) {
			setErrorMessage("Project does not exist");
			return false;
		}
		String program = fProgText.getText().trim();
		if (program.isEmpty()) {
			setErrorMessage("Program not specified");
			return false;
		}
		File file = new File(program);
		if (!file.isAbsolute()) {
			file = cproject.getProject().getLocation().append(program).toFile();
		}
		if (!file.exists()) {
			setErrorMessage("Program does not exist");
			return false;
		}
		// CDT also rejects a file that is not a recognized executable; this stub accepts any
		// existing file.
		return true;
	}
}
