/*
 * Builds an SWT grid of nbCores+1 columns: a corner label, one header per core, then for each
 * source core a row label and one check box per destination core. Each box starts from the shared
 * configuration's break matrix and writes back to it, then notifies the listeners in registration
 * order with the changed cell and the whole configuration. Diagonal boxes are disabled. labels and
 * the matrix must both cover nbCores cores.
 */
package fr.ac6.mcu.debug.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A check box matrix: the box at row i, column j says that a break on core i stops core j.
 */
public class BreakCrossTriggeringMatrix extends Composite {

	/** breakMatrix[i][j]: a break on core i stops core j. */
	public static class BctmConfiguration {
		public boolean[][] breakMatrix;

		public BctmConfiguration(int nbCores) {
			breakMatrix = new boolean[nbCores][nbCores];
		}
	}

	public interface BctmListener {
		void selectionChanged(int coreSrc, int coreDst, boolean stop, BctmConfiguration configuration);
	}

	private final List<BctmListener> listeners = new ArrayList<>();

	public BreakCrossTriggeringMatrix(Composite parent, int nbCores, String[] labels, BctmConfiguration configuration) {
		super(parent, SWT.NONE);
		// With 2 cores there are 3 columns, so the corner and the 2 headers fill the first row and
		// each core row holds its label plus 2 boxes.
		setLayout(new GridLayout(nbCores + 1, false));
		new Label(this, SWT.NONE).setText("Break on \\ stops"); //$NON-NLS-1$
		for (int dst = 0; dst < nbCores; dst++) {
			new Label(this, SWT.NONE).setText(labels[dst]);
		}
		for (int src = 0; src < nbCores; src++) {
			new Label(this, SWT.NONE).setText(labels[src]);
			for (int dst = 0; dst < nbCores; dst++) {
				// The loop values are copied into finals so that the listener created in this
				// iteration keeps its own cell.
				final int coreSrc = src;
				final int coreDst = dst;
				final Button box = new Button(this, SWT.CHECK);
				box.setSelection(configuration.breakMatrix[src][dst]);
				box.setEnabled(src != dst);
				box.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						configuration.breakMatrix[coreSrc][coreDst] = box.getSelection();
						for (BctmListener listener : listeners) {
							listener.selectionChanged(coreSrc, coreDst, box.getSelection(), configuration);
						}
					}
				});
			}
		}
	}

	public void addBctmListener(BctmListener listener) {
		listeners.add(listener);
	}
}
