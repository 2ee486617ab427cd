// Stand-in for the host platform: a tree of checked nodes, drawn by a renderer with a check box.
package com.intellij.ui;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import java.awt.BorderLayout;
import java.awt.Component;

public class CheckboxTree extends JTree {
  public CheckboxTree(CheckboxTreeCellRenderer renderer, CheckedTreeNode root) {
    super(new DefaultTreeModel(root));
    setCellRenderer(renderer);
    setRootVisible(false);
  }

  /** Draws a node as a check box beside the text that [customizeRenderer] puts into [getTextRenderer]. */
  public static class CheckboxTreeCellRenderer extends JPanel implements TreeCellRenderer {
    private final JCheckBox checkbox = new JCheckBox();
    private final SimpleColoredComponent textRenderer = new SimpleColoredComponent();

    public CheckboxTreeCellRenderer() {
      super(new BorderLayout());
      add(checkbox, BorderLayout.WEST);
      add(textRenderer, BorderLayout.CENTER);
    }

    public SimpleColoredComponent getTextRenderer() {
      return textRenderer;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
      textRenderer.clear();
      if (value instanceof CheckedTreeNode node) {
        checkbox.setSelected(node.isChecked());
        checkbox.setEnabled(node.isEnabled());
      }
      customizeRenderer(tree, value, selected, expanded, leaf, row, hasFocus);
      return this;
    }

    public void customizeRenderer(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    }
  }
}
