// Stand-in for the host platform: copies Graph2D graphs.
package com.intellij.openapi.graph.view;

import com.intellij.openapi.graph.base.Edge;
import com.intellij.openapi.graph.base.Graph;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.util.GraphCopier;

public interface Graph2DCopyFactory extends GraphCopier.CopyFactory {
  interface RecursiveGraph2DCopyFactory extends GraphCopier.CopyFactory {
    void copyRecursively(Graph2D source, Graph2D target);

    GraphCopier getFolderGraphCopier();

    void setFolderGraphCopier(GraphCopier copier);
  }

  interface HierarchicGraph2DCopyFactory extends GraphCopier.CopyFactory {
  }

  Graph createGraph(Object hint);

  Node createNode(Graph graph, Object hint);

  Edge createEdge(Graph graph, Node source, Node target, Object hint);
}
