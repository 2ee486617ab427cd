// Stand-in for the graph engine library: a node of a model graph.
package app.model;

public class Node extends Element {
  public Node(int index) {
    super(index);
  }
}
