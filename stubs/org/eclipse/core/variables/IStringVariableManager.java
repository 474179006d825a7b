// Stand-in for the platform's string substitution (host API).
package org.eclipse.core.variables;

import org.eclipse.core.runtime.CoreException;

public interface IStringVariableManager {
	String performStringSubstitution(String expression) throws CoreException;
}
