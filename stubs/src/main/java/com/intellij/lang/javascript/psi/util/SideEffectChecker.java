// Stand-in for the JavaScript language core: whether evaluating an expression may change anything. Without
// types, any call, construction, assignment, increment, decrement, delete, await or yield inside it may.
package com.intellij.lang.javascript.psi.util;

import com.intellij.lang.javascript.psi.JSAssignmentExpression;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSNewExpression;
import com.intellij.psi.PsiElement;

import java.util.Set;

public final class SideEffectChecker {
  private static final Set<String> CHANGING_OPERATORS = Set.of("++", "--", "delete", "await", "yield");

  private SideEffectChecker() {
  }

  public static boolean mayHaveSideEffects(PsiElement element) {
    if (element instanceof JSCallExpression || element instanceof JSNewExpression || element instanceof JSAssignmentExpression) return true;
    if (element.getNode() != null && element.getNode().getFirstChildNode() == null) return CHANGING_OPERATORS.contains(element.getText());
    for (PsiElement child : element.getChildren()) {
      if (mayHaveSideEffects(child)) return true;
    }
    return false;
  }
}
