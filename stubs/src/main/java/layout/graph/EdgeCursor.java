// Stand-in for the graph engine library: a cursor over edges.
package layout.graph;

import java.util.List;

public class EdgeCursor {
  private final List items;
  private int index;

  EdgeCursor(List items) {
    this.items = items;
  }

  public boolean ok() {
    return index < items.size();
  }

  public void next() {
    index++;
  }

  public Connection edge() {
    return (Connection)items.get(index);
  }
}
