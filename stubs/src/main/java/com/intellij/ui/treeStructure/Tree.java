// Stand-in for the host platform: the platform's tree component, a plain Swing tree here.
package com.intellij.ui.treeStructure;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

public class Tree extends JTree {
  private final com.intellij.util.ui.StatusText myEmptyText = new com.intellij.util.ui.StatusText();

  public Tree(TreeModel model) {
    super(model);
  }

  /** A tree with no nodes. */
  public Tree() {
    super((TreeModel)null);
  }

  /** The text shown while the tree has no nodes. */
  public com.intellij.util.ui.StatusText getEmptyText() {
    return myEmptyText;
  }
}
