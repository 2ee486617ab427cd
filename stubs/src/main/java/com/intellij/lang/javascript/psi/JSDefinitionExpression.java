// Stand-in for the JavaScript language core: the PSI of JSDefinitionExpression.
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;

public interface JSDefinitionExpression extends JSQualifiedNamedElement, JSImplicitElementProvider {
  boolean isDeclaration();

  boolean isUnderCondition();

  /** The defined expression: the expression child. */
  default JSExpression getExpression() {
    for (com.intellij.psi.PsiElement child : getChildren()) {
      if (child instanceof JSExpression expression) return expression;
    }
    return null;
  }
}
