// Stand-in for CDT DSF's view model element of a data model context (host API): a Debug view
// element, adaptable to its session's model adapters.
package org.eclipse.cdt.dsf.ui.viewmodel.datamodel;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.core.runtime.IAdaptable;

public interface IDMVMContext extends IAdaptable {
	IDMContext getDMContext();
}
