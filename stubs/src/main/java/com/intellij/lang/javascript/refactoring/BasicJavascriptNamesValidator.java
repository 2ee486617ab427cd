// Stand-in for the JavaScript language core: tells JavaScript identifier names by their characters (reserved words
// are identifier names too).
package com.intellij.lang.javascript.refactoring;

public final class BasicJavascriptNamesValidator {
  public static boolean isIdentifierName(CharSequence name) {
    if (name.isEmpty() || !isIdentifierStart(name.charAt(0))) return false;
    for (int i = 1; i < name.length(); i++) {
      char c = name.charAt(i);
      if (!isIdentifierStart(c) && !Character.isUnicodeIdentifierPart(c)) return false;
    }
    return true;
  }

  private static boolean isIdentifierStart(char c) {
    return c == '$' || c == '_' || Character.isUnicodeIdentifierStart(c);
  }
}
