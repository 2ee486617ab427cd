// Stand-in for the JavaScript language core: an `a[b]` expression.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;

public final class JSIndexedPropertyAccessExpressionImpl {
  /** The expression between the brackets. */
  public static ASTNode getIndexExpression(ASTNode node) {
    return JSExpressionNodes.expression(node, 1);
  }
}
