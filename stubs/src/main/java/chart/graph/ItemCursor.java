// Stand-in for the graph engine library: a cursor over items.
package chart.graph;

import java.util.List;

public class ItemCursor {
  private final List items;
  private int index;

  ItemCursor(List items) {
    this.items = items;
  }

  public boolean ok() {
    return index < items.size();
  }

  public Object current() {
    return items.get(index);
  }

  public void next() {
    index++;
  }
}
