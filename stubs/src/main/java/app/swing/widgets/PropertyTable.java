// Stand-in for the graph engine library: a table of properties.
package app.swing.widgets;

import javax.swing.JTable;
import javax.swing.table.TableModel;

class PropertyTable {
  private final JTable table;
  private String selection;

  PropertyTable(JTable table) {
    this.table = table;
  }

  static JTable getTable(PropertyTable t) {
    return t.table;
  }

  static TableModel getModel(PropertyTable t) {
    return t.table.getModel();
  }

  static void setSelection(PropertyTable t, String selection) {
    t.selection = selection;
  }

  static String getSelection(PropertyTable t) {
    return t.selection;
  }
}
