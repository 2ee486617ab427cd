// Stand-in for the JavaScript language core: a statement made of one expression, such as an expression or return statement.
package com.intellij.lang.javascript.psi;

public interface JSStatementExpressionOwner extends JSElement {
  /** The statement's expression, or null. */
  JSExpression getExpression();
}
