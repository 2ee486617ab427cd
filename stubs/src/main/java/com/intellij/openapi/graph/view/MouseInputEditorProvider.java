// Stand-in for the host platform: finds the mouse input editor at a point of a view.
package com.intellij.openapi.graph.view;

public interface MouseInputEditorProvider {
  MouseInputEditor findMouseInputEditor(Graph2DView view, double x, double y, HitInfo hitInfo);
}
