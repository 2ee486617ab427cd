// Stand-in for the JavaScript language core: a visitor that goes on into the children of each element it visits.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

public abstract class JSRecursiveElementVisitor extends JSElementVisitor {
  @Override
  public void visitElement(PsiElement element) {
    element.acceptChildren(this);
  }
}
