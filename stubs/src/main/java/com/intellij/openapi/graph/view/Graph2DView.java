// Stand-in for the host platform: the view that draws a Graph2D.
package com.intellij.openapi.graph.view;

public interface Graph2DView {
}
