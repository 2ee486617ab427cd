// Stand-in for the host platform: tree helpers.
package com.intellij.util.ui.tree;

import javax.swing.JTree;

public final class TreeUtil {
  public static void expandAll(JTree tree) {
    for (int row = 0; row < tree.getRowCount(); row++) tree.expandRow(row);
  }

  /** The host's tree navigation keys; Swing's own are the ones here. */
  public static void installActions(JTree tree) {
  }

  public static void selectPaths(JTree tree, java.util.Collection<javax.swing.tree.TreePath> paths) {
    tree.setSelectionPaths(paths.toArray(new javax.swing.tree.TreePath[0]));
  }

  public static void selectPath(JTree tree, javax.swing.tree.TreePath path) {
    tree.setSelectionPath(path);
    tree.scrollPathToVisible(path);
  }

  /** Finds the path that [visitor] stops at and expands its parents; null when none. */
  public static org.jetbrains.concurrency.Promise<javax.swing.tree.TreePath> promiseMakeVisible(JTree tree, com.intellij.ui.tree.TreeVisitor visitor) {
    javax.swing.tree.TreeModel model = tree.getModel();
    com.intellij.ui.tree.AsyncTreeModel walker = model instanceof com.intellij.ui.tree.AsyncTreeModel async ? async : new com.intellij.ui.tree.AsyncTreeModel(model, true, null);
    return walker.accept(visitor, true).onSuccess(path -> {
      if (path != null) tree.makeVisible(path);
    });
  }
}
