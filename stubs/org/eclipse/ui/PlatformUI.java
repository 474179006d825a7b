// Stand-in for the workbench (host API): SWT's default display and one main window shell; help
// contexts are not shown.
package org.eclipse.ui;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class PlatformUI {
	private static Shell fShell;

	public static IWorkbench getWorkbench() {
		return new IWorkbench() {
			@Override
			public IWorkbenchWindow getActiveWorkbenchWindow() {
				return () -> {
					if (fShell == null || fShell.isDisposed()) {
						fShell = new Shell(getDisplay());
					}
					return fShell;
				};
			}

			@Override
			public Display getDisplay() {
				return Display.getDefault();
			}

			@Override
			public IWorkbenchHelpSystem getHelpSystem() {
				return (control, contextId) -> {
				};
			}
		};
	}
}
