// Stand-in for the host platform: when the selected node leaves the tree, selects its parent instead.
package com.intellij.ui.tree;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class RestoreSelectionListener implements TreeSelectionListener {
  @Override
  public void valueChanged(TreeSelectionEvent event) {
    TreePath old = event.getOldLeadSelectionPath();
    if (event.getNewLeadSelectionPath() != null || old == null || old.getParentPath() == null) return;
    JTree tree = (JTree)event.getSource();
    if (tree.getSelectionCount() == 0 && tree.getRowForPath(old) < 0) tree.setSelectionPath(old.getParentPath());
  }
}
