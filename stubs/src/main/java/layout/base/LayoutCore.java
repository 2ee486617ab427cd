// Stand-in for the graph engine library: the layout that a layouter runs on its copy of a graph.
package layout.base;

import layout.graph.Graph;

public interface LayoutCore {
  void layout(Graph graph);
}
