// Stand-in for CDT DSF's debugger command type (host API).
package org.eclipse.cdt.dsf.debug.service.command;

public interface ICommand<V> {
}
