// Stand-in for the JavaScript language core: a parenthesized expression.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;

public final class JSParenthesizedExpressionImpl {
  public static ASTNode getInnerExpression(ASTNode node) {
    return JSExpressionNodes.expression(node, 0);
  }
}
