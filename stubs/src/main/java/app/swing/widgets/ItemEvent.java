// Stand-in for the graph engine library: an item added or removed.
package app.swing.widgets;

import java.util.EventObject;

public class ItemEvent extends EventObject {
  private final Item item;

  public ItemEvent(Object source, Item item) {
    super(source);
    this.item = item;
  }

  public Item getItem() {
    return item;
  }
}
