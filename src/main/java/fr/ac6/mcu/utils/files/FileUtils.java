package fr.ac6.mcu.utils.files;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public class FileUtils {
	/** Copies the file into the folder under the given name, replacing any file there. */
	public static void copyFileInto(File source, String name, File folder) throws IOException {
		Files.copy(source.toPath(), new File(folder, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	public static void delete(Path path) throws IOException {
		Files.deleteIfExists(path);
	}
}
