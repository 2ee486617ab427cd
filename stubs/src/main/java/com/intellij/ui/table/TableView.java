// Stand-in for the host platform: a table that shows the items of a ListTableModel.
package com.intellij.ui.table;

import com.intellij.util.ui.ListTableModel;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class TableView<T> extends JTable {
  public TableView(ListTableModel<T> model) {
    super(model);
  }

  @Override
  @SuppressWarnings("unchecked")
  public TableCellRenderer getCellRenderer(int row, int column) {
    ListTableModel<T> model = (ListTableModel<T>)getModel();
    TableCellRenderer renderer = model.getColumnInfos()[convertColumnIndexToModel(column)].getRenderer(model.getItem(convertRowIndexToModel(row)));
    return renderer != null ? renderer : super.getCellRenderer(row, column);
  }
}
