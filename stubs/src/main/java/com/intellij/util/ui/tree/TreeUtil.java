// Stand-in for the host platform: tree helpers.
package com.intellij.util.ui.tree;

import javax.swing.JTree;

public final class TreeUtil {
  public static void expandAll(JTree tree) {
    for (int row = 0; row < tree.getRowCount(); row++) tree.expandRow(row);
  }
}
