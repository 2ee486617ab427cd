// Stand-in for the JavaScript language core: a statement that is one expression, `f();`.
package com.intellij.lang.javascript.psi;

public interface JSExpressionStatement extends JSStatement {
  default JSExpression getExpression() {
    for (com.intellij.psi.PsiElement child : getChildren()) {
      if (child instanceof JSExpression expression) return expression;
    }
    return null;
  }
}
