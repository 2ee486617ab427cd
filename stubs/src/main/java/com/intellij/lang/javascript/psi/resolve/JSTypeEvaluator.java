// Stand-in for the JavaScript language core: evaluates the types of expressions; there is no type evaluation here.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public final class JSTypeEvaluator {
  private JSTypeEvaluator() {
  }

  /** The type of a jQuery object at [context]: the instance type named JQuery, as the jQuery typings declare it. */
  public static com.intellij.lang.javascript.psi.JSType getJQueryType(PsiElement context) {
    return com.intellij.lang.javascript.psi.types.JSNamedTypeFactory.createType(
      "JQuery", com.intellij.lang.javascript.psi.types.JSTypeSourceFactory.createTypeSource(context), com.intellij.lang.javascript.psi.types.JSContext.INSTANCE);
  }

  /** Hands the types of [element] to [processor]; with no type evaluation here, it is handed none. */
  public static void evaluateExpressionOrElementTypes(PsiFile file, JSTypeProcessor processor, PsiElement element) {
  }
}
