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
}
