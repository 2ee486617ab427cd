// Stand-in for the host platform: closes a run tab.
package com.intellij.execution.ui.actions;

import com.intellij.execution.Executor;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;

/**
 * Only disposes; the platform removes the tab through RunContentManager.
 */
public class CloseAction extends AnAction {
  private final RunContentDescriptor myDescriptor;

  public CloseAction(Executor executor, RunContentDescriptor descriptor, Project project) {
    myDescriptor = descriptor;
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    myDescriptor.dispose();
  }
}
