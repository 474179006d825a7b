// Stand-in for the platform's DebugPlugin (host API): wraps a system process in an IProcess of
// the launch and copies its output to the console (this program's output).
package org.eclipse.debug.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Map;

import org.eclipse.debug.core.model.IProcess;

public class DebugPlugin {
	public static IProcess newProcess(ILaunch launch, Process process, String label, Map<String, String> attributes) {
		if (process == null) {
			return null;
		}
		copy(process.getInputStream(), System.out, label);
		copy(process.getErrorStream(), System.err, label);
		IProcess iprocess = new IProcess() {
			@Override
			public String getLabel() {
				return label;
			}

			@Override
			public boolean isTerminated() {
				return !process.isAlive();
			}

			@Override
			public void terminate() {
				process.destroy();
			}
		};
		launch.addProcess(iprocess);
		return iprocess;
	}

	private static void copy(InputStream in, PrintStream out, String label) {
		Thread thread = new Thread(() -> {
			try {
				in.transferTo(out);
			} catch (IOException e) {
				// the process is gone
			}
		}, label);
		thread.setDaemon(true);
		thread.start();
	}
}
