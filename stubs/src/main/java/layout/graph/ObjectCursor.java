// Stand-in for the graph engine library: a cursor over objects.
package layout.graph;

import java.util.List;

public class ObjectCursor {
  private final List items;
  private int index;

  ObjectCursor(List items) {
    this.items = items;
  }

  public boolean ok() {
    return index < items.size();
  }

  public void next() {
    index++;
  }

  public Object current() {
    return items.get(index);
  }
}
