package fr.ac6.mcu.ide.core;

import java.util.ArrayList;

/**
 * An MCU: its cores, in core id order, and its OpenOCD target script.
 */
public class Mcu {
	private final String name;
	private final String targetScript;
	private final String ctiStartProc;
	private final ArrayList<Core> cores = new ArrayList<>();

	public Mcu(String name, String targetScript, String ctiStartProc) {
		this.name = name;
		this.targetScript = targetScript;
		this.ctiStartProc = ctiStartProc;
	}

	public String getName() {
		return name;
	}

	/** @return the OpenOCD target script, relative to OpenOCD's scripts folder */
	public String getTargetScript() {
		return targetScript;
	}

	/** @return the target script's procedure that starts the cores' cross triggers */
	public String getCtiStartProc() {
		return ctiStartProc;
	}

	public ArrayList<Core> getListCores() {
		return cores;
	}
}
