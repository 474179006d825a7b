package fr.ac6.mcu.debug.utils.externalprocess;

public interface ExternalProcessConstants {
	/** A stream of an external process. */
	enum StreamType {
		STDOUT, STDERR
	}
}
