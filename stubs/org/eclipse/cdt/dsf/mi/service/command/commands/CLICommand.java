// Stand-in for CDT's GDB console command (host API).
package org.eclipse.cdt.dsf.mi.service.command.commands;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;

public class CLICommand<V extends MIInfo> implements ICommand<V> {
	private final String fOperation;

	public CLICommand(IDMContext ctx, String oper) {
		// This stub drops ctx, which CDT keeps.
		fOperation = oper;
	}

	public String constructCommand() {
		return fOperation;
	}
}
