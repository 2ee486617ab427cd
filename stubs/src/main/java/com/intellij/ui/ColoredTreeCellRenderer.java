// Stand-in for the host platform: a tree cell renderer that builds each cell from text fragments.
package com.intellij.ui;

import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.TreeCellRenderer;
import java.awt.Component;

/**
 * Clears each cell, then lets customizeCellRenderer fill it; unlike the platform's renderer,
 * selection sets no colors here.
 */
public abstract class ColoredTreeCellRenderer extends SimpleColoredComponent implements TreeCellRenderer {
  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
                                                boolean hasFocus) {
    clear();
    customizeCellRenderer(tree, value, selected, expanded, leaf, row, hasFocus);
    return this;
  }

  public abstract void customizeCellRenderer(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
                                             boolean hasFocus);

  public void setIconOnTheRight(boolean onTheRight) {
    setHorizontalTextPosition(onTheRight ? SwingConstants.LEADING : SwingConstants.TRAILING);
  }
}
