package fr.ac6.mcu.ide;

import java.io.File;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Shell;

public class MCUIdePlugin {
	public static final String PLUGIN_ID = "fr.ac6.mcu.ide"; //$NON-NLS-1$

	/** @return the additional files folder (setting additional_files), or null when none is set */
	public static File getAdditionalFile() {
		String folder = Platform.getPreferencesService().getString(PLUGIN_ID, "additional_files", null, null); //$NON-NLS-1$
		return folder == null ? null : new File(folder);
	}

	public static boolean hasAdditional() {
		File folder = getAdditionalFile();
		return folder != null && folder.isDirectory();
	}

	/** Logs the error and shows it to the user. */
	public static void errorDialog(Shell shell, String title, String message, Exception e) {
		System.err.println(title + ": " + message); //$NON-NLS-1$
		ErrorDialog.openError(shell, title, message, new Status(IStatus.ERROR, PLUGIN_ID, String.valueOf(e.getMessage()), e));
	}
}
