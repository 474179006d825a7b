// Stand-in for the platform's launch configuration tab (host API).
package org.eclipse.debug.ui;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class AbstractLaunchConfigurationTab {
	private ILaunchConfigurationDialog fDialog;
	private Control fControl;
	private String fErrorMessage;

	public abstract void createControl(Composite parent);

	public abstract void initializeFrom(ILaunchConfiguration configuration);

	public abstract void performApply(ILaunchConfigurationWorkingCopy configuration);

	public abstract void setDefaults(ILaunchConfigurationWorkingCopy configuration);

	public boolean isValid(ILaunchConfiguration configuration) {
		return true;
	}

	public Control getControl() {
		return fControl;
	}

	protected void setControl(Control control) {
		fControl = control;
	}

	public void setLaunchConfigurationDialog(ILaunchConfigurationDialog dialog) {
		fDialog = dialog;
	}

	protected ILaunchConfigurationDialog getLaunchConfigurationDialog() {
		return fDialog;
	}

	protected void updateLaunchConfigurationDialog() {
		if (fDialog != null) {
			fDialog.updateButtons();
			fDialog.updateMessage();
		}
	}

	public String getErrorMessage() {
		return fErrorMessage;
	}

	protected void setErrorMessage(String errorMessage) {
		fErrorMessage = errorMessage;
	}

	/**
	 * The message is dropped in this stub; the platform's tab keeps it for getMessage and the
	 * dialog shows it.
	 */
	protected void setMessage(String message) {
	}

	protected Button createPushButton(Composite parent, String label, Image image) {
		Button button = new Button(parent, SWT.PUSH);
		if (label != null) {
			button.setText(label);
		}
		if (image != null) {
			button.setImage(image);
		}
		return button;
	}
}
