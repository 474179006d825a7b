// Stand-in for the platform's launch manager constants (host API).
package org.eclipse.debug.core;

public interface ILaunchManager {
	String RUN_MODE = "run";
	String DEBUG_MODE = "debug";
}
