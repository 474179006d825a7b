// Stand-in for CDT DSF's threading marker (host API).
package org.eclipse.cdt.dsf.concurrent;

public @interface ThreadSafeAndProhibitedFromDsfExecutor {
	String value();
}
