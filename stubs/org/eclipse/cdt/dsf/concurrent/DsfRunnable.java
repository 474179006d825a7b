// Stand-in for CDT DSF's DsfRunnable (host API).
package org.eclipse.cdt.dsf.concurrent;

public abstract class DsfRunnable implements Runnable {
}
