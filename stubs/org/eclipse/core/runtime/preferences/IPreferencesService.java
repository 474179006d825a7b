// Stand-in for the platform's preferences service (host API).
package org.eclipse.core.runtime.preferences;

public interface IPreferencesService {
	String getString(String qualifier, String key, String defaultValue, Object[] contexts);
}
