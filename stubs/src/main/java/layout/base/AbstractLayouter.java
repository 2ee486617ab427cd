// Stand-in for the graph engine library: a layouter that copies a graph, lays the copy out and maps it back.
package layout.base;

import java.util.HashMap;
import java.util.Map;

import layout.graph.Graph;
import layout.graph.Node;
import layout.graph.NodeCursor;

public abstract class AbstractLayouter {
  private final LayoutCore core;

  protected AbstractLayouter(LayoutCore core) {
    this.core = core;
  }

  public void layout(Graph src) {
    Graph dst = new Graph();
    prepare(src, dst);
    Map map = new HashMap();
    for (NodeCursor nc = src.nodes(); nc.ok(); nc.next()) {
      Node copy = dst.createNode();
      map.put(nc.node(), copy);
      mapElement(nc.node(), copy);
    }
    core.layout(dst);
    apply(src, dst, map, new HashMap());
  }

  protected void prepare(Graph src, Graph dst) {
  }

  protected void apply(Graph src, Graph dst, Map map, Map edgeMap) {
  }

  protected void mapElement(Node src, Node dst) {
  }
}
