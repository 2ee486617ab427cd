// Stand-in for the graph engine library: a node of a graph, with its index and its edges.
package layout.graph;

import java.util.ArrayList;
import java.util.List;

public class Node implements Element {
  final Graph graph;
  int index;
  final List edges = new ArrayList();

  Node(Graph graph, int index) {
    this.graph = graph;
    this.index = index;
  }

  public int index() {
    return index;
  }

  public Graph getGraph() {
    return graph;
  }

  public EdgeCursor edges() {
    return new EdgeCursor(edges);
  }

  public EdgeCursor allEdges() {
    return edges();
  }

  public int degree() {
    return edges.size();
  }
}
