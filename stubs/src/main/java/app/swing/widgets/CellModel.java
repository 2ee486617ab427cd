// Stand-in for the graph engine library: a cell of a property table.
package app.swing.widgets;

import javax.swing.JComponent;

interface CellModel {
  JComponent createEditor();

  boolean isEditable();

  boolean isSortable();

  boolean isVisible();

  String getLabel();

  Object getProperty(String key);
}
