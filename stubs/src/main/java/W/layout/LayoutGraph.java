// Stand-in for the graph engine library: a graph that holds the box of each node and the path of each edge.
package W.layout;

import java.util.HashMap;
import java.util.Map;

import W.geom.Direction;
import W.graph.Connection;
import W.graph.Element;
import W.graph.Graph;

public class LayoutGraph extends Graph {
  private final Map nodeLayouts = new HashMap();
  private final Map edgeLayouts = new HashMap();

  public NodeLayout getNodeLayout(Element node) {
    NodeLayout l = (NodeLayout)nodeLayouts.get(node);
    if (l == null) {
      l = new NodeLayout();
      nodeLayouts.put(node, l);
    }
    return l;
  }

  public EdgeLayout getEdgeLayout(Connection edge) {
    EdgeLayout l = (EdgeLayout)edgeLayouts.get(edge);
    if (l == null) {
      l = new EdgeLayout();
      edgeLayouts.put(edge, l);
    }
    return l;
  }

  public Direction getSourceLocation(Connection edge) {
    return getEdgeLayout(edge).getSourcePoint();
  }

  public Direction getTargetLocation(Connection edge) {
    return getEdgeLayout(edge).getTargetPoint();
  }
}
