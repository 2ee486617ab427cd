// Stand-in for the host platform: a table cell renderer that builds each cell from text fragments.
package com.intellij.ui;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import java.awt.Component;

public abstract class ColoredTableCellRenderer extends SimpleColoredComponent implements TableCellRenderer {
  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column) {
    clear();
    customizeCellRenderer(table, value, selected, hasFocus, row, column);
    setBorder(hasFocus && myPaintFocusBorder ? javax.swing.UIManager.getBorder("Table.focusCellHighlightBorder") : null);
    return this;
  }

  protected abstract void customizeCellRenderer(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column);

  private final TableCellState myCellState = new TableCellState();
  private boolean myPaintFocusBorder = true;

  /** Takes the look [table] gives the cell at [row] and [column]. */
  public void acquireState(JTable table, boolean isSelected, boolean hasFocus, int row, int column) {
    myCellState.collectState(table, isSelected, hasFocus, row, column);
  }

  public TableCellState getCellState() {
    return myCellState;
  }

  /** Whether a focused cell shows a border. */
  public void setPaintFocusBorder(boolean paintFocusBorder) {
    myPaintFocusBorder = paintFocusBorder;
  }
}
