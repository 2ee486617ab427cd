// Stand-in for the JavaScript language core: whether a name may be written as an identifier at a place. Names are told by
// their characters only (reserved words are not told apart here).
package com.intellij.lang.javascript.refactoring;

import com.intellij.psi.PsiElement;

public final class JSNamesValidation {
  private JSNamesValidation() {
  }

  /** Whether [name] may name a member of a class: an identifier name, or one after `#` (a private name). */
  public static boolean isClassMemberName(String name, PsiElement context) {
    return name != null && com.intellij.lang.javascript.psi.util.JSUtils.isIdentifierNameOrPrivateIdentifier(name);
  }

  /** Whether [name] is an identifier name; none for null. */
  public static boolean isIdentifier(String name, PsiElement context) {
    return name != null && BasicJavascriptNamesValidator.isIdentifierName(name);
  }
}
