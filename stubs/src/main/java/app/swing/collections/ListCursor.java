// Stand-in for the graph engine library: a cursor over a list.
package app.swing.collections;

import java.util.List;

public class ListCursor {
  private final List list;
  private int index;

  public ListCursor(List list) {
    this.list = list;
  }

  public boolean hasCurrent() {
    return index < list.size();
  }

  public Object current() {
    return list.get(index);
  }

  public void advance() {
    index++;
  }
}
