// Stand-in for the graph engine library: elements moved together under one owner.
package W.model;

import java.util.ArrayList;
import java.util.List;

public class ItemList {
  private final List items = new ArrayList();
  private final Object owner;

  public ItemList(Object owner) {
    this.owner = owner;
  }

  public void add(Element element) {
    items.add(element);
  }

  public ItemCursor getCursor() {
    return new ItemCursor(items);
  }

  public Object getOwner() {
    return owner;
  }
}
