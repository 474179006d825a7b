// Stand-in for CDT DSF's data model context (host API).
package org.eclipse.cdt.dsf.datamodel;

public interface IDMContext {
	String getSessionId();

	IDMContext[] getParents();
}
