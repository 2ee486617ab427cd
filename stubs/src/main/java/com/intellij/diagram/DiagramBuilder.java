// Stand-in for the diagram plug-in: builds and shows a diagram as a graph.
package com.intellij.diagram;

import com.intellij.openapi.graph.view.Graph2D;

public interface DiagramBuilder {
  Graph2D getGraph();
}
