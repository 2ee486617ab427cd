// Stand-in for the host platform: the rename dialog's choices for one element; no dialog is shown here.
package com.intellij.refactoring.rename;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public class RenameDialog {
  private boolean myPreviewResults;

  public RenameDialog(Project project, PsiElement element, PsiElement nameSuggestionContext, Editor editor) {
  }

  /** Whether the usages are shown before the rename. */
  public void setPreviewResults(boolean previewResults) {
    myPreviewResults = previewResults;
  }

  public boolean isPreviewResults() {
    return myPreviewResults;
  }
}
