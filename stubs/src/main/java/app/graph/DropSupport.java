// Stand-in for the graph engine library: drag and drop onto a view.
package app.graph;

import java.awt.datatransfer.DataFlavor;

class DropSupport {
  private static final DataFlavor SELECTION_FLAVOR = new DataFlavor(Selection.class, "Selection");

  static DataFlavor getSelectionFlavor() {
    return SELECTION_FLAVOR;
  }
}
