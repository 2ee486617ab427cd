// Stand-in for the graph engine library: a node of a graph.
package W.graph;

public class Element implements Entry {
  private final Graph graph;

  Element(Graph graph) {
    this.graph = graph;
  }

  public Graph getGraph() {
    return graph;
  }
}
