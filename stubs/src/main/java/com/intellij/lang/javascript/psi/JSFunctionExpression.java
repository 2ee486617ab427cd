// Stand-in for the JavaScript language core: a function expression.
package com.intellij.lang.javascript.psi;

public interface JSFunctionExpression extends JSFunction, JSExpression {
  /** The variable, property or assigned name that the function is the value of, or null. */
  default com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement getElementAssignedTo() {
    com.intellij.psi.PsiElement parent = getParent();
    if (parent instanceof JSAssignmentExpression assignment) parent = assignment.getLOperand();
    return parent instanceof com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement named ? named : null;
  }

  /** The name written after `function`, or null. */
  default com.intellij.psi.PsiElement getOwnNameIdentifier() {
    return getNameIdentifier();
  }
}
