// Stand-in for the JavaScript language core: the PSI of JSDefinitionExpression.
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;

public interface JSDefinitionExpression extends JSQualifiedNamedElement, JSImplicitElementProvider {
  boolean isDeclaration();

  boolean isUnderCondition();

  /** The value assigned to the definition: the right side of the assignment whose left side it is; null elsewhere. */
  default JSExpression getInitializerOrStub() {
    return getParent() instanceof JSAssignmentExpression assignment && assignment.getDefinitionExpression() == this ? assignment.getROperand() : null;
  }

  /** The value assigned to the definition, as [getInitializerOrStub]: there are no stubs here. */
  default JSExpression getInitializer() {
    return getInitializerOrStub();
  }

  /** The defined expression: the expression child. */
  default JSExpression getExpression() {
    for (com.intellij.psi.PsiElement child : getChildren()) {
      if (child instanceof JSExpression expression) return expression;
    }
    return null;
  }
}
