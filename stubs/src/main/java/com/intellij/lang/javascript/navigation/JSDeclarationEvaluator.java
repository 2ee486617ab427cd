// Stand-in for the JavaScript language core: how the declarations of a reference are found, here as go to declaration does.
package com.intellij.lang.javascript.navigation;

import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;

import java.util.ArrayList;
import java.util.Collection;

public enum JSDeclarationEvaluator {
  GO_TO_DECLARATION;

  /** The elements that the reference expression [element] resolves to, or null when it is none. */
  public java.util.List<PsiElement> getDeclarations(PsiElement element) {
    if (!(element instanceof JSReferenceExpression reference)) return null;
    java.util.List<PsiElement> result = new ArrayList<>();
    for (ResolveResult resolveResult : reference.multiResolve(false)) {
      if (resolveResult.getElement() != null) result.add(resolveResult.getElement());
    }
    return result;
  }
}
