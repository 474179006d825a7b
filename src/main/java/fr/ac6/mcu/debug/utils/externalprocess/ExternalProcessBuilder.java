package fr.ac6.mcu.debug.utils.externalprocess;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Starts an external process in its folder and checks that it keeps running.
 */
public class ExternalProcessBuilder {
	private final String[] cmdarray;
	private final String[] envp;
	private final File dir;

	public ExternalProcessBuilder(String[] cmdarray, String[] envp, File dir) {
		this.cmdarray = cmdarray;
		this.envp = envp;
		this.dir = dir;
	}

	/**
	 * Starts the process and watches it checks times, every period milliseconds. A process that
	 * fails meanwhile (ends with a non-zero code) is reported with the given stream's output.
	 */
	public Process start(String pluginId, int period, int checks, ExternalProcessConstants.StreamType stream)
			throws IOException, CoreException, InterruptedException {
		Process process = Runtime.getRuntime().exec(cmdarray, envp, dir);
		for (int i = 0; i < checks; i++) {
			if (process.waitFor(period, TimeUnit.MILLISECONDS) && process.exitValue() != 0) {
				InputStream output = stream == ExternalProcessConstants.StreamType.STDERR ? process.getErrorStream() : process.getInputStream();
				throw new CoreException(new Status(IStatus.ERROR, pluginId, process.exitValue(), cmdarray[0] + " exited with code " //$NON-NLS-1$
						+ process.exitValue() + ":\n" + new String(output.readAllBytes(), StandardCharsets.UTF_8), null)); //$NON-NLS-1$
			}
		}
		return process;
	}
}
