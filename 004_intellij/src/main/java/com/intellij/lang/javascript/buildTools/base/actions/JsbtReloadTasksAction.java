/*
 * A refresh action bound to one task tree view. It calls rebuild, which lists the build files
 * again with their cached or empty structures; the action fetches nothing itself.
 */
package com.intellij.lang.javascript.buildTools.base.actions;

import com.intellij.icons.AllIcons;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.buildTools.base.JsbtTaskTreeView;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAware;

import org.jetbrains.annotations.NotNull;

/**
 * Toolbar action that lists the build files of a task tree and their tasks again.
 */
public class JsbtReloadTasksAction extends AnAction implements DumbAware {
  private final JsbtTaskTreeView myTaskTreeView;

  public JsbtReloadTasksAction(@NotNull JsbtTaskTreeView taskTreeView) {
    super(JavaScriptBundle.messagePointer("buildTools.JsbtReloadTasksAction.text"));
    myTaskTreeView = taskTreeView;
    getTemplatePresentation().setIcon(AllIcons.Actions.Refresh);
  }

  @Override
  public @NotNull ActionUpdateThread getActionUpdateThread() {
    // Update checks for this action run on the event thread.
    return ActionUpdateThread.EDT;
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    // rebuild changes the Swing tree model, so it needs the event thread that actions are
    // performed on.
    myTaskTreeView.rebuild();
  }
}
