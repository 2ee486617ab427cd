// Stand-in for the JavaScript language core: the declarations that a type name resolves to.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.psi.PsiElement;

import java.util.List;

public final class JSTypeResolveResult {
  private final List<PsiElement> myElements;

  public JSTypeResolveResult(List<PsiElement> elements) {
    myElements = elements;
  }

  public List<PsiElement> getElements() {
    return myElements;
  }
}
