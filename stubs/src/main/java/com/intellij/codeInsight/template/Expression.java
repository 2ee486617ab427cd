// Stand-in for the host platform: what a live-template variable starts with.
package com.intellij.codeInsight.template;

public abstract class Expression {
  /** The text that the variable starts with. */
  public abstract String calculateResult();

  /** The result at [context]: the text, which depends on no context here. */
  public Result calculateResult(ExpressionContext context) {
    String text = calculateResult();
    return text == null ? null : new TextResult(text);
  }
}
