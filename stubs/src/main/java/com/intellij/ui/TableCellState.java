// Stand-in for the host platform: the look of a table cell, selected or focused, as a renderer takes it over.
package com.intellij.ui;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JTable;

public class TableCellState {
  private Color myForeground;
  private Color myBackground;

  /** Takes the colors [table] gives a cell that is selected or not. */
  public void collectState(JTable table, boolean isSelected, boolean hasFocus, int row, int column) {
    myForeground = isSelected ? table.getSelectionForeground() : table.getForeground();
    myBackground = isSelected ? table.getSelectionBackground() : table.getBackground();
  }

  /** Gives [renderer] the colors taken. */
  public void updateRenderer(JComponent renderer) {
    renderer.setForeground(myForeground);
    renderer.setBackground(myBackground);
  }
}
