// Stand-in for the platform's plug-in log (host API).
package org.eclipse.core.runtime;

public interface ILog {
	void log(IStatus status);
}
