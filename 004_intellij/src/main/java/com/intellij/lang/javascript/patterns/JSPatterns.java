/*
 * Static factories that begin pattern chains for JavaScript elements. One gives a literal pattern
 * built anew on each call, the other a platform PSI pattern that captures reference expressions,
 * and the private constructor keeps the class from being instantiated.
 */
package com.intellij.lang.javascript.patterns;

import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.PsiElementPattern;

/**
 * Entry points of the JavaScript element patterns.
 */
public final class JSPatterns {
  private JSPatterns() {
  }

  public static JSLiteralExpressionPattern jsLiteral() {
    return new JSLiteralExpressionPattern();
  }

  public static PsiElementPattern.Capture<JSReferenceExpression> jsReferenceExpression() {
    return PlatformPatterns.psiElement(JSReferenceExpression.class);
  }
}
