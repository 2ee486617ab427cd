// Stand-in for the JavaScript language core: a visitor of JavaScript elements.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

public abstract class JSRecursiveWalkingElementVisitor extends PsiElementVisitor {
  @Override
  public void visitElement(PsiElement element) {
    if (element instanceof JSElement jsElement) visitJSElement(jsElement);
  }

  public void visitJSElement(JSElement node) {
  }
}
