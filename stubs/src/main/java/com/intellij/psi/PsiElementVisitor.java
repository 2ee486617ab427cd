// Stand-in for the host platform: a visitor of program structure elements.
package com.intellij.psi;

public abstract class PsiElementVisitor {
  public void visitElement(PsiElement element) {
  }

  public void visitComment(PsiComment comment) {
    visitElement(comment);
  }

  /** The kinds of element this visitor wants: its hints, or every element. */
  public java.util.List<Class<?>> getAcceptingPsiTypes() {
    return this instanceof HintedPsiElementVisitor hinted ? hinted.getHintPsiElements() : java.util.List.of(PsiElement.class);
  }

  public void visitFile(PsiFile file) {
    visitElement(file);
  }
}
