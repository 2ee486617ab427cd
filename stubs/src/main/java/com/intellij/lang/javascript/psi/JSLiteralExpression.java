// Stand-in for the JavaScript language core: the PSI of JSLiteralExpression.
package com.intellij.lang.javascript.psi;

public interface JSLiteralExpression extends JSImplicitElementProvider, JSExpression {
  String getSignificantValue();

  /** The value of a quoted string literal, or null for any other literal. */
  default String getStringValue() {
    String text = getText();
    if (text == null || text.length() < 2 || "\"'`".indexOf(text.charAt(0)) < 0 || text.charAt(text.length() - 1) != text.charAt(0)) return null;
    return text.substring(1, text.length() - 1);
  }
}
