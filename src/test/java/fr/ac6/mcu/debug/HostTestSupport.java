/*
 * Prepares one temporary workspace per test run and starts the IDE on it. The workspace is copied
 * from stubs/workspace, its OpenOCD path variable points to stubs/board, and the sample ELF files
 * are built into it. Test classes reach it through config, which starts the host on first use.
 * They capture console output with output. The static workspace field is shared by every subclass
 * and marks that setup is done.
 */
package fr.ac6.mcu.debug;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.eclipse.debug.internal.core.LaunchConfiguration;
import org.eclipse.ui.internal.ide.application.IDEApplication;

/** Starts the host stand-in once on a copy of the sample workspace, OpenOCD being the board stand-in. */
public abstract class HostTestSupport {
	protected static File workspace;

	protected static synchronized void startHost() throws Exception {
		// Later calls return at once; synchronized keeps two first calls from both copying and
		// starting the IDE.
		if (workspace != null) {
			return;
		}
		workspace = Files.createTempDirectory("workspace").toFile();
		Path samples = new File("stubs/workspace").toPath();
		try (Stream<Path> files = Files.walk(samples)) {
			// Files.walk lists a folder before its content, so each folder exists before files are
			// copied into it.
			for (Path file : (Iterable<Path>) files::iterator) {
				Path copy = workspace.toPath().resolve(samples.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(copy);
				} else {
					Files.copy(file, copy);
				}
			}
		}
		// Overwrites the copied variables preferences so that openstm32_openocd_path names the
		// absolute stubs/board folder.
		Files.writeString(workspace.toPath().resolve(".metadata/.plugins/org.eclipse.core.runtime/.settings/org.eclipse.core.variables.prefs"),
				"openstm32_openocd_path=" + new File("stubs/board").getAbsolutePath() + "\n");
		makeElf("F4Sample/Debug/F4Sample.elf", "debug");
		makeElf("H7Sample/CM7/Debug/H7Sample_CM7.elf", "debug");
		makeElf("H7Sample/CM4/Debug/H7Sample_CM4.elf", "debug");
		IDEApplication.start(workspace);
	}

	protected static void makeElf(String path, String buildType) throws IOException, InterruptedException {
		new ProcessBuilder("bash", "stubs/make-elf.sh", new File(workspace, path).getPath(), buildType).inheritIO().start().waitFor();
	}

	protected static LaunchConfiguration config(String project) throws Exception {
		startHost();
		return new LaunchConfiguration(new File(workspace, project + "/" + project + "-Debug.launch"));
	}

	/** Runs the action and returns what it printed. */
	static String output(ThrowingRunnable action) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// Restoring in finally keeps a failing action from leaving System.out captured.
		System.setOut(new PrintStream(captured, true));
		try {
			action.run();
		} finally {
			System.setOut(out);
		}
		// Echoes the captured text to the real output so that it still shows in the test log.
		System.out.print(captured);
		return captured.toString();
	}

	interface ThrowingRunnable {
		void run() throws Exception;
	}
}
