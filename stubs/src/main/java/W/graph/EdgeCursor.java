// Stand-in for the graph engine library: a cursor over edges.
package W.graph;

import java.util.List;

public class EdgeCursor {
  private final List items;
  private int index;

  EdgeCursor(List items) {
    this.items = items;
  }

  public boolean hasCurrent() {
    return index < items.size();
  }

  public Connection current() {
    return (Connection)items.get(index);
  }

  public void advance() {
    index++;
  }
}
