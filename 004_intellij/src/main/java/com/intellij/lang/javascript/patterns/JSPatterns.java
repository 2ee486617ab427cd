package com.intellij.lang.javascript.patterns;

/**
 * Entry points of the JavaScript element patterns.
 */
public final class JSPatterns {
  private JSPatterns() {
  }

  public static JSLiteralExpressionPattern jsLiteral() {
    return new JSLiteralExpressionPattern();
  }
}
