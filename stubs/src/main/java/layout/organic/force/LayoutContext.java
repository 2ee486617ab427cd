// Stand-in for the graph engine library: the layout run that the force stages work in.
package layout.organic.force;

import layout.core.LayoutGraph;

public class LayoutContext {
  private final LayoutGraph graph;

  public LayoutContext(LayoutGraph graph) {
    this.graph = graph;
  }

  public LayoutGraph getGraph() {
    return graph;
  }
}
