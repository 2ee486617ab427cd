// Stand-in for the graph engine library: a node of a model graph, with its edges.
package app.model;

import java.util.ArrayList;
import java.util.List;

public class Node extends Element {
  final List edges = new ArrayList();

  public Node(int index) {
    super(index);
  }

  public NodeCursor edges() {
    return new NodeCursor(new ArrayList(edges));
  }
}
