// Stand-in for the JavaScript language core: a visitor that walks down through every child.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

public abstract class JSRecursiveWalkingElementVisitor extends JSElementVisitor {
  @Override
  public void visitElement(PsiElement element) {
    for (PsiElement child : element.getChildren()) {
      child.accept(this);
    }
  }
}
