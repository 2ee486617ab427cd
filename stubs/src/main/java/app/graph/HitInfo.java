// Stand-in for the graph engine library: the nodes of a view graph whose boxes hold a point.
package app.graph;

import java.util.ArrayList;
import java.util.List;

import app.model.NodeCursor;

class HitInfo {
  private final List nodes = new ArrayList();

  HitInfo(ViewGraph graph, Object tests, double x, double y, boolean firstOnly) {
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (graph.getNodeView(nc.node()).contains(x, y)) {
        nodes.add(nc.node());
        if (firstOnly) {
          break;
        }
      }
    }
  }

  boolean hasHitNodes() {
    return !nodes.isEmpty();
  }

  NodeCursor hitNodes() {
    return new NodeCursor(nodes);
  }
}
