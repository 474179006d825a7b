package fr.ac6.mcu.utils.strings;

import java.util.Arrays;

public class StringUtils {
	/** @return the first array followed by the second */
	public static String[] join(String[] first, String[] second) {
		String[] joined = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, joined, first.length, second.length);
		return joined;
	}
}
