// Stand-in for the graph engine library: a filter over items.
package app.swing.widgets;

import java.util.Collection;

interface ItemFilter {
  boolean matches(Item item);

  void addAll(Collection matching);
}
