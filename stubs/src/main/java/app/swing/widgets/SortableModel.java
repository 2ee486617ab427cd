// Stand-in for the graph engine library: a model whose items sort.
package app.swing.widgets;

import java.util.ArrayList;
import java.util.List;

class SortableModel {
  private final List items = new ArrayList();

  static List getItems(SortableModel model) {
    return model.items;
  }
}
