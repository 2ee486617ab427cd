// Stand-in for the JavaScript language core: the types that the evaluator gives elements.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.psi.PsiElement;

public final class JSEvaluationCache {
  private JSEvaluationCache() {
  }

  /** The type that the evaluator gives [element] (see {@link JSResolveUtil#getElementJSType}). */
  public static JSType getTypeFromEvaluator(PsiElement element) {
    return JSResolveUtil.getElementJSType(element);
  }
}
