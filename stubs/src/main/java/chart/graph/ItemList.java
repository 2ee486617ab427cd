// Stand-in for the graph engine library: a list of items with entries that may be replaced.
package chart.graph;

import java.util.ArrayList;
import java.util.List;

public class ItemList {
  public class Entry {
    private final int index;

    Entry(int index) {
      this.index = index;
    }

    public void setValue(Object value) {
      items.set(index, value);
    }
  }

  private final List items = new ArrayList();

  public void add(Object item) {
    items.add(item);
  }

  public void clear() {
    items.clear();
  }

  public Entry firstEntry() {
    return new Entry(0);
  }

  public Entry lastEntry() {
    return new Entry(items.size() - 1);
  }

  public ItemCursor cursor() {
    return new ItemCursor(items);
  }
}
