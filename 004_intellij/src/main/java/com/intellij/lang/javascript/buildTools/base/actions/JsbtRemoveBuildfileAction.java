/*
 * Lets the user remove build files from a build-tool task tree, through an icon button, a context
 * menu entry or the Delete key. The constructor labels the action with the service's common
 * build-file name. update enables it based on the open project and the tree selection.
 * actionPerformed asks the project's file manager to drop the build file behind each selected file
 * node.
 */
package com.intellij.lang.javascript.buildTools.base.actions;

import com.intellij.icons.AllIcons;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.buildTools.base.JsbtApplicationService;
import com.intellij.lang.javascript.buildTools.base.JsbtFileStructure;
import com.intellij.lang.javascript.buildTools.base.JsbtTaskTreeView;
import com.intellij.lang.javascript.buildTools.base.JsbtTree;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CustomShortcutSet;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;

import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jetbrains.annotations.NotNull;

public class JsbtRemoveBuildfileAction extends AnAction implements DumbAware {
  private final JsbtTaskTreeView myTaskTreeView;
  private final JsbtApplicationService myService;

  public JsbtRemoveBuildfileAction(@NotNull JsbtApplicationService service, @NotNull JsbtTaskTreeView taskTreeView) {
    super(JavaScriptBundle.messagePointer("buildTools.JsbtRemoveBuildfileAction.text", service.getBuildfileCommonName()));
    myTaskTreeView = taskTreeView;
    myService = service;
    getTemplatePresentation().setIcon(AllIcons.General.Remove);
    // Delete key with no modifier keys (modifier mask 0).
    setShortcutSet(new CustomShortcutSet(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0)));
  }

  @Override
  public @NotNull ActionUpdateThread getActionUpdateThread() {
    // update reads the Swing tree selection, so it runs on the event dispatch thread.
    return ActionUpdateThread.EDT;
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    Project project = e.getProject();
    boolean enable = project != null;
    if (enable) {
      List<DefaultMutableTreeNode> nodes = myTaskTreeView.getSelectedNodes();
      // Only a single-node selection is checked further: that node enables the action only if it
      // holds a JsbtFileStructure. With zero or several nodes selected, the value from the project
      // check is kept.
      if (nodes.size() == 1) {
        enable = JsbtTree.getUserObject(nodes.get(0), JsbtFileStructure.class) != null;
      }
    }
    Presentation presentation = e.getPresentation();
    // In a context menu a disabled action is hidden entirely; in any other place it stays visible
    // but greyed out.
    if (e.isFromContextMenu()) {
      presentation.setEnabledAndVisible(enable);
    }
    else {
      presentation.setEnabled(enable);
    }
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    Project project = e.getProject();
    if (project == null) {
      return;
    }
    List<DefaultMutableTreeNode> nodes = myTaskTreeView.getSelectedNodes();
    // Nodes without a JsbtFileStructure are skipped, so a mixed selection removes only the file
    // nodes in it.
    for (DefaultMutableTreeNode node : nodes) {
      JsbtFileStructure structure = JsbtTree.getUserObject(node, JsbtFileStructure.class);
      if (structure != null) {
        // The project service is looked up again for each node, and every removal goes through
        // this project's file manager.
        myService.getProjectService(project).getFileManager().removeBuildfile(structure.getBuildfile());
      }
    }
  }
}
