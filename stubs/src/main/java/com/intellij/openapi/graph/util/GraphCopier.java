// Stand-in for the host platform: copies graphs through a copy factory.
package com.intellij.openapi.graph.util;

import java.util.Map;

import com.intellij.openapi.graph.base.Edge;
import com.intellij.openapi.graph.base.Graph;
import com.intellij.openapi.graph.base.Node;

public interface GraphCopier {
  interface CopyFactory {
    Node copyNode(Graph targetGraph, Node originalNode);

    Edge copyEdge(Graph targetGraph, Node newSource, Node newTarget, Edge originalEdge);

    Graph createGraph();

    void preCopyGraphData(Graph sourceGraph, Graph targetGraph);

    void postCopyGraphData(Graph sourceGraph, Graph targetGraph, Map nodeMap, Map edgeMap);
  }
}
