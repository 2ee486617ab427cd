// Stand-in for the JavaScript language core: the constant value of a TypeScript enum member.
package com.intellij.lang.javascript.psi.ecma6;

public interface EnumConstantValue {
  boolean isValid();

  /** The value as stubs store it, or null when it can't be stored. */
  String getSerializedString();

  /** The number that the stored string reads as, or null when it is none. */
  default Double getNumericValue() {
    String text = getSerializedString();
    try {
      return text == null ? null : Double.valueOf(text);
    }
    catch (NumberFormatException e) {
      return null;
    }
  }

  /** The text of a quoted stored string, or null when it is not quoted. */
  default String getStringValue() {
    String text = getSerializedString();
    return text != null && text.length() > 1 && "\"'".indexOf(text.charAt(0)) >= 0 && text.endsWith(text.substring(0, 1))
           ? text.substring(1, text.length() - 1) : null;
  }

  /** The literal type of the value, or null when it is neither a number nor a quoted string. */
  default com.intellij.lang.javascript.psi.JSType getExpandedJSType(com.intellij.psi.PsiElement owner) {
    com.intellij.lang.javascript.psi.types.JSTypeSource source = com.intellij.lang.javascript.psi.types.JSTypeSource.EMPTY_TS;
    Double number = getNumericValue();
    if (number != null) return new com.intellij.lang.javascript.psi.types.JSNumberLiteralTypeImpl(number, false, source, null);
    String string = getStringValue();
    return string != null ? new com.intellij.lang.javascript.psi.types.JSStringLiteralTypeImpl(string, false, source) : null;
  }

  /** Whether the value is a literal one: a number or a quoted string. */
  default boolean isLiteral() {
    return getNumericValue() != null || getStringValue() != null;
  }
}
