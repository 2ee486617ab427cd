// Stand-in for the host platform: type-to-find in a table, by the text of the first column.
package com.intellij.ui;

import javax.swing.JTable;

public final class TableSpeedSearch {
  public static void installOn(JTable table) {
    SpeedSearchKeys.install(table, table::getRowCount, row -> String.valueOf(table.getValueAt(row, 0)),
                            row -> table.setRowSelectionInterval(row, row));
  }
}
