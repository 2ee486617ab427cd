// Stand-in for the graph engine library: a cursor over nodes.
package layout.graph;

import java.util.List;

public class NodeCursor {
  private final List items;
  private int index;

  NodeCursor(List items) {
    this.items = items;
  }

  public boolean ok() {
    return index < items.size();
  }

  public void next() {
    index++;
  }

  public Node node() {
    return (Node)items.get(index);
  }
}
