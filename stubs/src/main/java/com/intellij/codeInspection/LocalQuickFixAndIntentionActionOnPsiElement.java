// Stand-in for the host platform: a fix on an element range that is offered as an intention too.
package com.intellij.codeInspection;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public abstract class LocalQuickFixAndIntentionActionOnPsiElement extends LocalQuickFixOnPsiElement implements IntentionAction {
  protected LocalQuickFixAndIntentionActionOnPsiElement(PsiElement element) {
    super(element);
  }

  protected LocalQuickFixAndIntentionActionOnPsiElement(PsiElement startElement, PsiElement endElement) {
    super(startElement, endElement);
  }

  public abstract void invoke(Project project, PsiFile file, Editor editor, PsiElement startElement, PsiElement endElement);

  public boolean isAvailable(Project project, PsiFile file, PsiElement startElement, PsiElement endElement) {
    return true;
  }

  @Override
  public final void invoke(Project project, PsiFile file, PsiElement startElement, PsiElement endElement) {
    invoke(project, file, null, startElement, endElement);
  }

  /** As an intention, it works on the element it was made for while that is still valid. */
  @Override
  public boolean isAvailable(Project project, Editor editor, PsiFile file) {
    PsiElement element = getStartElement();
    return element != null && element.isValid() && isAvailable(project, file, element, element);
  }

  @Override
  public void invoke(Project project, Editor editor, PsiFile file) {
    // The start element stands as the end too, where the platform passes the fix's own end
    // element.
    invoke(project, file, editor, getStartElement(), getStartElement());
  }
}
