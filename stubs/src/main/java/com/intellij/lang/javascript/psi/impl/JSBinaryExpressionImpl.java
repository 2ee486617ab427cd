// Stand-in for the JavaScript language core: a binary expression.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;

public final class JSBinaryExpressionImpl {
  public static ASTNode getLOperandNode(ASTNode node) {
    return JSExpressionNodes.expression(node, 0);
  }
}
