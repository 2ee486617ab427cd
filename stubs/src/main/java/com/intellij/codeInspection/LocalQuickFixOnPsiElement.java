// Stand-in for the host platform: a quick fix that keeps the element range it was made for.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public abstract class LocalQuickFixOnPsiElement implements LocalQuickFix {
  protected final PsiElement myStartElement;
  private final PsiElement myEndElement;

  protected LocalQuickFixOnPsiElement(PsiElement element) {
    this(element, element);
  }

  protected LocalQuickFixOnPsiElement(PsiElement startElement, PsiElement endElement) {
    myStartElement = startElement;
    myEndElement = endElement;
  }

  public abstract String getText();

  public abstract void invoke(Project project, PsiFile file, PsiElement startElement, PsiElement endElement);

  @Override
  public String getName() {
    return getText();
  }

  /** Whether the elements the fix was made for are still valid. */
  public boolean isAvailable() {
    return myStartElement != null && myStartElement.isValid() && myEndElement != null && myEndElement.isValid();
  }

  public PsiElement getStartElement() {
    return myStartElement;
  }

  /** Runs the fix on its elements while they are still valid. */
  @Override
  public void applyFix(Project project, ProblemDescriptor descriptor) {
    if (myStartElement == null || !myStartElement.isValid() || !myEndElement.isValid()) return;
    invoke(project, myStartElement.getContainingFile(), myStartElement, myEndElement);
  }
}
