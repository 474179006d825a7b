// Stand-in for CDT DSF's @Immutable marker (host API).
package org.eclipse.cdt.dsf.concurrent;

public @interface Immutable {
}
