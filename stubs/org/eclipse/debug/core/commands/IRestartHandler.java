// Stand-in for the platform's restart command type (host API).
package org.eclipse.debug.core.commands;

public interface IRestartHandler extends IDebugCommandHandler {
}
