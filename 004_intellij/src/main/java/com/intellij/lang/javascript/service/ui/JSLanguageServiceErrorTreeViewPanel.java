/*
 * Error tree panel for language service output, with a tool panel on its west side offering close,
 * clean and help, plus expand-all and collapse-all when the panel provides a tree expander. The
 * clean action runs the caller's optional action, then empties the tree, and the tree shows a
 * default message while it has no entries.
 */
package com.intellij.lang.javascript.service.ui;

import com.intellij.ide.CommonActionsManager;
import com.intellij.ide.TreeExpander;
import com.intellij.ide.errorTreeView.NewErrorTreeViewPanel;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSLanguageServiceErrorTreeViewPanel extends NewErrorTreeViewPanel {

  public JSLanguageServiceErrorTreeViewPanel(Project project, @NotNull String helpId, @Nullable Runnable cleanAction) {
    super(project, helpId, false, false);

    // Stays null when no tree expander is available, so the tool panel then gets no expand or
    // collapse buttons.
    @Nullable AnAction @Nullable [] rightPanelActions = null;
    TreeExpander treeExpander = (TreeExpander)getData(PlatformDataKeys.TREE_EXPANDER.getName());
    if (treeExpander != null) {
      CommonActionsManager actionsManager = CommonActionsManager.getInstance();

      rightPanelActions = new AnAction[]{
        actionsManager.createExpandAllAction(treeExpander, this),
        actionsManager.createCollapseAllAction(treeExpander, this)
      };
    }

    // The caller's action runs first; updateTree then redraws from the emptied structure, without
    // which the old nodes would stay visible.
    Runnable cleanRunnable = () -> {
      if (cleanAction != null) {
        cleanAction.run();
      }
      getErrorViewStructure().clear();
      updateTree();
    };

    // this::close is the close button's action, so subclasses that override close change what that
    // button does.
    JPanel panel = JSLanguageServiceActionPanelBuilder.createToolPanel(helpId, this::close, cleanRunnable, rightPanelActions, AnAction.EMPTY_ARRAY);
    add(panel, BorderLayout.WEST);
    myTree.getEmptyText().setText(JavaScriptBundle.message("javascript.language.service.default.empty.text"));
  }
}
