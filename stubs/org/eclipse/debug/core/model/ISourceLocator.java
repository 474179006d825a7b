// Stand-in for the platform's source locator type (host API).
package org.eclipse.debug.core.model;

public interface ISourceLocator {
}
