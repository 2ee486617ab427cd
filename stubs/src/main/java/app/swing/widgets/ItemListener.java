// Stand-in for the graph engine library: a listener for items added to and removed from a registry.
package app.swing.widgets;

import java.util.EventListener;

public interface ItemListener extends EventListener {
  void itemAdded(ItemEvent event);

  void itemRemoved(ItemEvent event);
}
