// Stand-in for the host platform: a graph that is drawn in a view.
package com.intellij.openapi.graph.view;

import com.intellij.openapi.graph.base.Graph;

public interface Graph2D extends Graph {
}
