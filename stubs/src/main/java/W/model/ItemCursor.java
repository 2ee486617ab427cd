// Stand-in for the graph engine library: a cursor over elements.
package W.model;

import java.util.List;

public class ItemCursor {
  private final List items;
  private int index;

  public ItemCursor(List items) {
    this.items = items;
  }

  public boolean hasNext() {
    return index < items.size();
  }

  public Element next() {
    return (Element)items.get(index);
  }

  public void advance() {
    index++;
  }
}
