// Stand-in for the host platform: the graph copier's adapters.
package com.intellij.openapi.graph.impl.util;

import java.util.Map;

import com.intellij.openapi.graph.base.Edge;
import com.intellij.openapi.graph.base.Graph;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.util.GraphCopier;

import W.W.sq;
import W.v.V;
import W.v.f;
import W.v.l;

public class GraphCopierImpl {
  /** Adapts an engine copy factory to the API's copy factory. */
  public static class GraphDataCopyFactoryImpl extends GraphBase implements GraphCopier.CopyFactory {
    private final sq factory;

    public GraphDataCopyFactoryImpl(sq factory) {
      super(factory);
      this.factory = factory;
    }

    public Node copyNode(Graph target, Node original) {
      return factory.s((V)unwrap(target, V.class), (f)unwrap(original, f.class));
    }

    public Edge copyEdge(Graph target, Node source, Node targetNode, Edge original) {
      return factory.s((V)unwrap(target, V.class), (f)unwrap(source, f.class), (f)unwrap(targetNode, f.class), (l)unwrap(original, l.class));
    }

    public Graph createGraph() {
      return factory.s();
    }

    public void preCopyGraphData(Graph source, Graph target) {
      factory.s((V)unwrap(source, V.class), (V)unwrap(target, V.class));
    }

    public void postCopyGraphData(Graph source, Graph target, Map nodeMap, Map edgeMap) {
      factory.s((V)unwrap(source, V.class), (V)unwrap(target, V.class), nodeMap, edgeMap);
    }
  }
}
