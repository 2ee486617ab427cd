// Stand-in for the JavaScript language core: a visitor that walks down through every child.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

public abstract class JSRecursiveWalkingElementVisitor extends JSElementVisitor {
  @Override
  public void visitElement(PsiElement element) {
    if (element instanceof JSFunction function && visitAsFunction(function)) return;
    for (PsiElement child : element.getChildren()) {
      child.accept(this);
    }
    elementFinished(element);
  }

  /** Called on a function before its children are walked; true leaves them out. */
  public boolean visitAsFunction(JSFunction function) {
    return false;
  }

  /** Called on an element when its children have been walked. */
  protected void elementFinished(PsiElement element) {
  }
}
