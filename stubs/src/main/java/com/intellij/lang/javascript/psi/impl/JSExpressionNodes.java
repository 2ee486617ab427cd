// Stand-in for the JavaScript language core: finds the parts of expression nodes by their element types.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSElementTypes;

final class JSExpressionNodes {
  /** The n-th child of the node that is an expression, or null. */
  static ASTNode expression(ASTNode node, int n) {
    ASTNode[] expressions = node.getChildren(JSElementTypes.EXPRESSIONS);
    return expressions.length > n ? expressions[n] : null;
  }
}
