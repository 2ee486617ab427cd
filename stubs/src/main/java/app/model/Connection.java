// Stand-in for the graph engine library: an edge of a model graph.
package app.model;

public class Connection extends Element {
  private final Node source;
  private final Node target;

  public Connection(int index, Node source, Node target) {
    super(index);
    this.source = source;
    this.target = target;
    source.edges.add(this);
    if (target != source) {
      target.edges.add(this);
    }
  }

  public Node source() {
    return source;
  }

  public Node target() {
    return target;
  }
}
