package app.swing.widgets;

import java.util.Map;

/**
 * Binder binds an item to a view and handles element events meanwhile
 */
interface Binder
{
  /**
   * Binds anItem using the given map of adapters.
   */
  void bind(Item anItem, Map aMap);
  void unbind();
  /**
   * Receives element events while an item is bound.
   */
  void handle(Element evt);
}
