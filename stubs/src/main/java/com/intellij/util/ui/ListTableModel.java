// Stand-in for the host platform: a table model over a list of items, one column per ColumnInfo.
package com.intellij.util.ui;

import javax.swing.table.AbstractTableModel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Rows are list items and cells come from each column's ColumnInfo; cells are never editable here,
 * unlike the platform's model, which asks the ColumnInfo.
 */
public class ListTableModel<Item> extends AbstractTableModel {
  private final ColumnInfo<Item, ?>[] columns;
  private final List<Item> items = new ArrayList<>();

  @SafeVarargs
  public ListTableModel(ColumnInfo<Item, ?>... columns) {
    this.columns = columns;
  }

  public ColumnInfo<Item, ?>[] getColumnInfos() {
    return columns;
  }

  public void addRows(Collection<? extends Item> rows) {
    int first = items.size();
    items.addAll(rows);
    if (!rows.isEmpty()) fireTableRowsInserted(first, items.size() - 1);
  }

  public Item getItem(int row) {
    return items.get(row);
  }

  public List<Item> getItems() {
    return items;
  }

  @Override
  public int getRowCount() {
    return items.size();
  }

  @Override
  public int getColumnCount() {
    return columns.length;
  }

  @Override
  public String getColumnName(int column) {
    return columns[column].getName();
  }

  @Override
  public Object getValueAt(int row, int column) {
    return columns[column].valueOf(items.get(row));
  }
}
