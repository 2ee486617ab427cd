// Stand-in for the graph engine library: an edge of a graph, from its source to its target.
package chart.graph;

public class Connection {
  private final Element source;
  private final Element target;

  public Connection(Element source, Element target) {
    this.source = source;
    this.target = target;
    source.out.add(this);
    target.in.add(this);
  }

  public Element getSource() {
    return source;
  }

  public Element getTarget() {
    return target;
  }

  public Connection nextInConnection() {
    int i = target.in.indexOf(this) + 1;
    return i < target.in.size() ? (Connection)target.in.get(i) : null;
  }

  public Connection nextOutConnection() {
    int i = source.out.indexOf(this) + 1;
    return i < source.out.size() ? (Connection)source.out.get(i) : null;
  }
}
