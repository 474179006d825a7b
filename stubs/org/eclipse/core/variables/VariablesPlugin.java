// Stand-in for the platform's string variables (host API): ${name} takes the value the user gave
// the variable, kept in the org.eclipse.core.variables preferences.
package org.eclipse.core.variables;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

public class VariablesPlugin {
	private static final VariablesPlugin fDefault = new VariablesPlugin();

	public static VariablesPlugin getDefault() {
		return fDefault;
	}

	public IStringVariableManager getStringVariableManager() {
		return expression -> {
			// Only user-defined values are looked up here; the platform also resolves dynamic
			// variables, arguments after a colon and nested references.
			Matcher m = Pattern.compile("\\$\\{([^}]+)\\}").matcher(expression);
			StringBuilder result = new StringBuilder();
			while (m.find()) {
				String value = Platform.getPreferencesService().getString("org.eclipse.core.variables", m.group(1), null, null);
				if (value == null) {
					throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.core.variables", "Reference to undefined variable " + m.group(1)));
				}
				m.appendReplacement(result, Matcher.quoteReplacement(value));
			}
			return m.appendTail(result).toString();
		};
	}
}
