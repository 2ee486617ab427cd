// Stand-in for the JavaScript language core: the scopes that JavaScript names are seen in.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

public final class JSUseScopeProvider {
  private JSUseScopeProvider() {
  }

  /** The function that [element] stands in, whose names it sees; null at the top level. */
  public static PsiElement getLexicalScope(PsiElement element) {
    return PsiTreeUtil.getParentOfType(element, JSFunction.class, true);
  }

  /** The element whose text holds every use of [element]: the class or function around it, else its file. */
  public static PsiElement getUseScopeElement(PsiElement element) {
    PsiElement scope = PsiTreeUtil.getParentOfType(element, com.intellij.lang.javascript.psi.ecmal4.JSClass.class, JSFunction.class);
    return scope != null ? scope : element.getContainingFile();
  }

  /** The function that [element] stands in, or its file at the top level. */
  public static PsiElement getLexicalScopeOrFile(PsiElement element) {
    PsiElement scope = getLexicalScope(element);
    return scope != null ? scope : element.getContainingFile();
  }
}
