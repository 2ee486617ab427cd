// Stand-in for the graph engine library: a label candidate's place on an edge.
package app.layout;

import layout.graph.Connection;

public class EdgeAnchor implements Anchor {
  private final Connection edge;

  public EdgeAnchor(Connection edge) {
    this.edge = edge;
  }

  public Connection getEdge() {
    return edge;
  }
}
