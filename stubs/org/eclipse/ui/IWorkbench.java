// Stand-in for the workbench (host API).
package org.eclipse.ui;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public interface IWorkbench {
	IWorkbenchWindow getActiveWorkbenchWindow();

	Display getDisplay();

	IWorkbenchHelpSystem getHelpSystem();
}
