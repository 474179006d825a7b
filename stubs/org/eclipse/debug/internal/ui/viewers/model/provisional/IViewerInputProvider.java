// Stand-in for the Debug view's input provider type (host API).
package org.eclipse.debug.internal.ui.viewers.model.provisional;

public interface IViewerInputProvider {
}
