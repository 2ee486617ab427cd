// Stand-in for the JavaScript language core: helpers over JavaScript PSI.
package com.intellij.lang.javascript.psi.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

public final class JSUtils {
  private JSUtils() {
  }

  /** A class member whose name is private, `#name`. */
  public static boolean isPrivateSharpItem(PsiElement element) {
    if (!(element instanceof PsiNamedElement named)) return false;
    String name = named.getName();
    return name != null && name.startsWith("#");
  }

  /** The class that [element] is a member of: the class around it, or around its field statement. */
  public static com.intellij.lang.javascript.psi.ecmal4.JSClass getMemberContainingClass(PsiElement element) {
    PsiElement parent = element == null ? null : element.getParent();
    if (parent instanceof com.intellij.lang.javascript.psi.JSVarStatement) parent = parent.getParent();
    return parent instanceof com.intellij.lang.javascript.psi.ecmal4.JSClass jsClass ? jsClass : null;
  }

  /** Whether [element] is a member of a class or of an object literal. */
  public static boolean isMember(PsiElement element) {
    return element instanceof com.intellij.lang.javascript.psi.JSProperty || getMemberContainingClass(element) != null;
  }

  /** The parent of [element] outside any parentheses around it. */
  public static PsiElement getParentSkipParentheses(PsiElement element) {
    PsiElement parent = element == null ? null : element.getParent();
    while (parent instanceof com.intellij.lang.javascript.psi.JSParenthesizedExpression) parent = parent.getParent();
    return parent;
  }
}
