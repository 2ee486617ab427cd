// Stand-in for the graph engine library: a cursor over geometry items.
package chart.geom;

import java.util.List;

public class GeomItemCursor {
  private final List items;
  private int index;

  public GeomItemCursor(List items) {
    this.items = items;
  }

  public void toFirst() {
    index = 0;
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
