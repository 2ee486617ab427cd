// Stand-in for the host platform: a named command that changes files, run as a write action.
package com.intellij.openapi.command;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public abstract class WriteCommandAction {
  public static void runWriteCommandAction(Project project, String commandName, String groupID, Runnable runnable, PsiFile... files) {
    CommandProcessor.getInstance().executeCommand(project, () -> ApplicationManager.getApplication().runWriteAction(runnable),
                                                  commandName, groupID);
  }
}
