package fr.ac6.mcu.debug.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommandLineUtils {

	/** Splits a command line on blanks; a double-quoted part stays one argument, without its quotes. */
	public static String[] argumentsToArray(String line) {
		List<String> args = new ArrayList<>();
		Matcher m = Pattern.compile("(?:\"([^\"]*)\"|(\\S+))").matcher(line); //$NON-NLS-1$
		while (m.find()) {
			args.add(m.group(1) != null ? m.group(1) : m.group(2));
		}
		return args.toArray(new String[0]);
	}

	/** A path inside an OpenOCD command argument: braced for Tcl when it holds blanks. */
	public static String argPathUnderArg(String path) {
		return path.matches(".*\\s.*") ? "{" + path + "}" : path; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
