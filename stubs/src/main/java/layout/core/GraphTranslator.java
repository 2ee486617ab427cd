// Stand-in for the graph engine library: moves nodes of a layout graph.
package layout.core;

import java.util.List;

import layout.graph.Element;

public final class GraphTranslator {
  private GraphTranslator() {
  }

  public static void translate(LayoutGraph graph, List nodes, double dx, double dy) {
    for (int i = 0; i < nodes.size(); i++) {
      Element n = (Element)nodes.get(i);
      graph.setLocation(n, graph.getX(n) + dx, graph.getY(n) + dy);
    }
  }
}
