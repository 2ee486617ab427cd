// Stand-in for the host platform: shows the parameters of the call at the caret in a popup; there is no popup here.
package com.intellij.codeInsight.hint;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public class ShowParameterInfoHandler {
  public void invoke(Project project, Editor editor, PsiFile file) {
  }
}
