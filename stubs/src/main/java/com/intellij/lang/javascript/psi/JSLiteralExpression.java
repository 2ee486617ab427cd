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

  /** Whether the literal is `true` or `false`. */
  default boolean isBooleanLiteral() {
    return "true".equals(getText()) || "false".equals(getText());
  }

  /** Whether the literal is a regular expression, `/a+/g`. */
  default boolean isRegExpLiteral() {
    String text = getText();
    return text != null && text.length() > 1 && text.charAt(0) == '/';
  }

  /** Whether the literal is a number: it starts with a digit, or with a point before a digit. */
  default boolean isNumericLiteral() {
    String text = getText();
    return text != null && !text.isEmpty() &&
           (Character.isDigit(text.charAt(0)) || text.length() > 1 && text.charAt(0) == '.' && Character.isDigit(text.charAt(1)));
  }

  /** The kind of a number literal by its prefix (`0x`, `0o`, `0b`, a leading zero), a decimal number, else OTHER; the flag is not modelled. */
  default JSLiteralExpressionKind getExpressionKind(boolean flag) {
    String text = getText() == null ? "" : getText().toLowerCase(java.util.Locale.ROOT);
    if (text.startsWith("0x")) return JSLiteralExpressionKind.HEX;
    if (text.startsWith("0o")) return JSLiteralExpressionKind.OCT;
    if (text.startsWith("0b")) return JSLiteralExpressionKind.BIN;
    if (text.matches("0[0-7]+")) return JSLiteralExpressionKind.OBSOLETE_OCT;
    return isNumericLiteral() ? JSLiteralExpressionKind.DECIMAL : JSLiteralExpressionKind.OTHER;
  }

  default boolean isQuotedLiteral() {
    return getStringValue() != null;
  }

  /** The string of a quoted literal, the boolean of true or false, the number of a decimal literal, else null. */
  default Object getValue() {
    String text = getText();
    if (isQuotedLiteral()) return getStringValue();
    if ("true".equals(text) || "false".equals(text)) return Boolean.valueOf(text);
    if (isNumericLiteral()) {
      try {
        return Double.valueOf(text.replace("_", ""));
      }
      catch (NumberFormatException e) {
        return null;
      }
    }
    return null;
  }

  /** Whether the literal is `null`. */
  default boolean isNullLiteral() {
    return "null".equals(getText());
  }

  /** Whether the literal is a string in single or double quotes. */
  default boolean isStringLiteral() {
    String text = getText();
    return isQuotedLiteral() && text.charAt(0) != '`';
  }
}
