// Stand-in for the JavaScript language core: where a variable of a destructuring pattern is declared.
package com.intellij.lang.javascript.psi.util;

import com.intellij.lang.javascript.psi.JSDestructuringArray;
import com.intellij.lang.javascript.psi.JSDestructuringElement;
import com.intellij.lang.javascript.psi.JSDestructuringObject;
import com.intellij.lang.javascript.psi.JSDestructuringProperty;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.psi.PsiElement;

public final class JSDestructuringUtil {
  private JSDestructuringUtil() {
  }

  /** The parent of [variable] above the destructuring patterns that hold it. */
  public static PsiElement getParentSkippingDestructuring(PsiElement variable) {
    PsiElement parent = variable.getParent();
    while (parent instanceof JSDestructuringObject || parent instanceof JSDestructuringArray ||
           parent instanceof JSDestructuringProperty || parent instanceof JSDestructuringElement) {
      parent = parent.getParent();
    }
    return parent;
  }

  /**
   * Whether [element] stands in an object or array literal that is the left side of an assignment, `({a: x} = o)`:
   * the literal there destructures instead of building a value.
   */
  public static boolean parentIsDestructuringAssignmentLHS(PsiElement element) {
    PsiElement child = element;
    PsiElement parent = element == null ? null : element.getParent();
    while (parent instanceof com.intellij.lang.javascript.psi.JSProperty || parent instanceof com.intellij.lang.javascript.psi.JSObjectLiteralExpression ||
           parent instanceof com.intellij.lang.javascript.psi.JSArrayLiteralExpression || parent instanceof com.intellij.lang.javascript.psi.JSDefinitionExpression) {
      child = parent;
      parent = parent.getParent();
    }
    return child != element && parent instanceof com.intellij.lang.javascript.psi.JSAssignmentExpression assignment && assignment.getLOperand() == child;
  }

  /** Whether [element] is part of a destructuring pattern: a pattern, one of its properties or elements. */
  public static boolean isDestructuring(PsiElement element) {
    return element instanceof JSDestructuringObject || element instanceof JSDestructuringArray ||
           element instanceof JSDestructuringProperty || element instanceof JSDestructuringElement ||
           element instanceof com.intellij.lang.javascript.psi.JSDestructuringShorthandedProperty;
  }
}
