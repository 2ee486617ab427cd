// Stand-in for the host platform: an action that makes a new file from a file template. The file templates and the
// dialog are not here, so it makes no file.
package com.intellij.ide.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;

public abstract class CreateFileFromTemplateAction extends AnAction {
  protected abstract void buildDialog(Project project, PsiDirectory directory, CreateFileFromTemplateDialog.Builder builder);

  protected abstract String getActionName(PsiDirectory directory, String newName, String templateName);

  protected PsiFile createFile(String name, String templateName, PsiDirectory dir) {
    throw new UnsupportedOperationException("The file template " + templateName + " is not here");
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    throw new UnsupportedOperationException("There is no dialog here to ask for the new file's name");
  }
}
