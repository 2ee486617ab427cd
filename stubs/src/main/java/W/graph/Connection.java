// Stand-in for the graph engine library: an edge of a graph, from its source to its target.
package W.graph;

public class Connection implements Entry {
  private final Graph graph;
  private final Element source;
  private final Element target;

  Connection(Graph graph, Element source, Element target) {
    this.graph = graph;
    this.source = source;
    this.target = target;
  }

  public Graph getGraph() {
    return graph;
  }

  public Element source() {
    return source;
  }

  public Element target() {
    return target;
  }

  public boolean isSelfLoop() {
    return source == target;
  }

  /** Whether the edge still belongs to its graph. */
  public boolean isValid() {
    return graph.contains(this);
  }
}
