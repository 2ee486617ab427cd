package com.intellij.lang.javascript.liveTemplates;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

/**
 * Where an expression template may be expanded: inside an expression, not directly in a statement.
 */
public final class JSExpressionContextTypeBase {
  private JSExpressionContextTypeBase() {
  }

  /** Whether the nearest expression or statement around [element] is an expression. */
  public static boolean isInContext(PsiElement element) {
    // Non-strict, so the element itself counts; the first match going up decides, and with neither
    // the result is false.
    return PsiTreeUtil.getNonStrictParentOfType(element, JSExpression.class, JSStatement.class) instanceof JSExpression;
  }
}
