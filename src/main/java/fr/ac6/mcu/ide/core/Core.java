/*
 * Holds the id and short name of one MCU core, both set once at construction.
 */
package fr.ac6.mcu.ide.core;

/**
 * A core of an MCU.
 */
public class Core {
	private final String id;
	private final String shortCoreName;

	public Core(String id, String shortCoreName) {
		this.id = id;
		this.shortCoreName = shortCoreName;
	}

	public String getId() {
		return id;
	}

	public String getShortCoreName() {
		return shortCoreName;
	}
}
