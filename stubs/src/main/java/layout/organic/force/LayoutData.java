// Stand-in for the graph engine library: the simulation state of each node and edge of a layout graph.
package layout.organic.force;

import java.util.HashMap;
import java.util.Map;

import layout.core.LayoutGraph;
import layout.graph.Element;
import layout.graph.NodeIterator;

public class LayoutData {
  private final LayoutGraph graph;
  private final Map data = new HashMap();

  public LayoutData(LayoutGraph graph) {
    this.graph = graph;
    for (NodeIterator i = graph.nodeIterator(); i.hasNext(); i.advance()) {
      Element n = i.next();
      SimNode s = getSimNode(n);
      s.x = graph.getX(n);
      s.y = graph.getY(n);
      s.width = graph.getWidth(n);
      s.height = graph.getHeight(n);
    }
  }

  public LayoutGraph getGraph() {
    return graph;
  }

  public NodeData get(Object element) {
    return getSimNode(element);
  }

  public SimNode getSimNode(Object element) {
    SimNode s = (SimNode)data.get(element);
    if (s == null) {
      s = new SimNode();
      data.put(element, s);
    }
    return s;
  }
}
