// Stand-in for the host platform: a double click in a tree; the pane handles it, nothing more is done here.
package com.intellij.util;

import javax.swing.JTree;
import java.awt.Component;
import java.awt.event.MouseAdapter;

public final class EditSourceOnDoubleClickHandler {
  public static class TreeMouseListener extends MouseAdapter {
    protected final JTree myTree;

    public TreeMouseListener(JTree tree) {
      myTree = tree;
    }

    public void installOn(Component component) {
      component.addMouseListener(this);
    }
  }
}
