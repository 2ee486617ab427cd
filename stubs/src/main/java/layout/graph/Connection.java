// Stand-in for the graph engine library: an edge of a graph, from its source to its target.
package layout.graph;

public class Connection implements Element {
  private final Node source;
  private final Node target;

  Connection(Node source, Node target) {
    this.source = source;
    this.target = target;
  }

  public Node source() {
    return source;
  }

  public Node target() {
    return target;
  }

  public Node getSource() {
    return source;
  }

  public Node getTarget() {
    return target;
  }

  public Node opposite(Node node) {
    return node == source ? target : source;
  }
}
