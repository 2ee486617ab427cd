// Stand-in for the JavaScript language core: evaluates the types of expressions; there is no type evaluation here.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public final class JSTypeEvaluator {
  private JSTypeEvaluator() {
  }

  /** Hands the types of [element] to [processor]; with no type evaluation here, it is handed none. */
  public static void evaluateExpressionOrElementTypes(PsiFile file, JSTypeProcessor processor, PsiElement element) {
  }
}
