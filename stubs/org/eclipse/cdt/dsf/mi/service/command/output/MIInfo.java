// Stand-in for CDT's GDB/MI result record (host API).
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIInfo {
}
