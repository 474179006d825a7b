// Stand-in for CDT managed build's tool-chain option (host API).
package org.eclipse.cdt.managedbuilder.core;

public interface IOption {
	String getStringValue();
}
