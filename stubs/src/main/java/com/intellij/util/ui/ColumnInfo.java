// Stand-in for the host platform: a column of a ListTableModel: its name, the value of an item in it, and its renderer.
package com.intellij.util.ui;

import javax.swing.table.TableCellRenderer;

public abstract class ColumnInfo<Item, Aspect> {
  private final String name;

  public ColumnInfo(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public abstract Aspect valueOf(Item item);

  public TableCellRenderer getRenderer(Item item) {
    return null;
  }

  @SuppressWarnings("rawtypes")
  public static final ColumnInfo[] EMPTY_ARRAY = new ColumnInfo[0];

  public boolean isCellEditable(Item item) {
    return false;
  }

  /** Stores [value] of the column into [item]; a column that can't be edited keeps nothing. */
  public void setValue(Item item, Aspect value) {
  }

  /** The editor of the cell of [item]; null: the table's default one. */
  public javax.swing.table.TableCellEditor getEditor(Item item) {
    return null;
  }

  /** The column's width in [table]; -1: as the table lays it out. */
  public int getWidth(javax.swing.JTable table) {
    return -1;
  }
}
