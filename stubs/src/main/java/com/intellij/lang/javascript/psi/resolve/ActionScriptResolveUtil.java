// Stand-in for the JavaScript language core: the types of ActionScript expressions.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.psi.PsiFile;

public final class ActionScriptResolveUtil {
  private ActionScriptResolveUtil() {
  }

  /** The qualified type of [expression]; there is no type evaluation here, so none. */
  public static String getQualifiedExpressionType(JSExpression expression, PsiFile file) {
    return null;
  }

  /**
   * [compute] of the anonymous function that an MXML event handler attribute wraps around [element]; there is no
   * MXML support here, so no element is in one: null.
   */
  public static <T> T computeIfInsideAnonymousEventHandler(com.intellij.psi.PsiElement element,
                                                           java.util.function.Function<com.intellij.lang.javascript.psi.JSFunctionExpression, T> compute) {
    return null;
  }
}
