// Stand-in for the host platform: the common actions of views, such as expanding and collapsing a tree.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import javax.swing.JComponent;

public class CommonActionsManager {
  private static final CommonActionsManager INSTANCE = new CommonActionsManager();

  public static CommonActionsManager getInstance() {
    return INSTANCE;
  }

  /**
   * This stub ignores the component, unlike the platform, which binds the action's keyboard
   * shortcut to it.
   */
  public AnAction createExpandAllAction(TreeExpander expander, JComponent component) {
    return new AnAction("Expand All") {
      @Override
      public void actionPerformed(AnActionEvent e) {
        if (expander.canExpand()) expander.expandAll();
      }
    };
  }

  public AnAction createCollapseAllAction(TreeExpander expander, JComponent component) {
    return new AnAction("Collapse All") {
      @Override
      public void actionPerformed(AnActionEvent e) {
        if (expander.canCollapse()) expander.collapseAll();
      }
    };
  }
}
