// Stand-in for the graph engine library: binds an item to a view.
package app.swing.widgets;

import java.util.Map;

class Binding {
  private final BoundView view;
  private Item item;

  Binding(BoundView view, Item item, BindingSpec spec, ValueTransformer transformer, Map adapters) {
    this.view = view;
    this.item = item;
  }

  void release(Item item) {
    this.item = null;
  }
}
