package fr.ac6.mcu.debug;

public interface IMCUDebugConstants {
	/** Process type under which the OpenOCD process is added to a launch. */
	String OPENOCD_PROCESS_CREATION_VALUE = "openocd"; //$NON-NLS-1$
}
