// Stand-in for the graph engine library: an iterator over edges.
package layout.graph;

import java.util.List;

public class ConnectionIterator {
  private final List items;
  private int index;

  ConnectionIterator(List items) {
    this.items = items;
  }

  public boolean hasNext() {
    return index < items.size();
  }

  public void advance() {
    index++;
  }

  public Connection next() {
    return (Connection)items.get(index);
  }
}
