// Stand-in for the host platform: an intention that works on the element at the caret. Editors here have
// no caret, so the host's file-based calls are not made; the element-based ones are.
package com.intellij.codeInsight.intention;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

public abstract class PsiElementBaseIntentionAction implements IntentionAction {
  private String myText = "";

  public abstract boolean isAvailable(Project project, Editor editor, PsiElement element);

  public abstract void invoke(Project project, Editor editor, PsiElement element) throws IncorrectOperationException;

  @Override
  public String getText() {
    return myText;
  }

  protected void setText(String text) {
    myText = text;
  }

  @Override
  public boolean isAvailable(Project project, Editor editor, PsiFile file) {
    // Throws; the platform calls the element overload with the caret's element.
    throw new UnsupportedOperationException("This editor has no caret");
  }

  @Override
  public void invoke(Project project, Editor editor, PsiFile file) {
    throw new UnsupportedOperationException("This editor has no caret");
  }
}
