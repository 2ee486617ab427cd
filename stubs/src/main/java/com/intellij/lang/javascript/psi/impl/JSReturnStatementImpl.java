// Stand-in for the JavaScript language core: a return statement's PSI.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.psi.JSReturnStatement;
import com.intellij.lang.javascript.psi.stubs.JSReturnStatementStub;

public class JSReturnStatementImpl extends JSStubElementImpl<JSReturnStatementStub> implements JSReturnStatement {
  public JSReturnStatementImpl(JSReturnStatementStub stub) {
    super(stub, stub.getElementType());
  }

  /** The returned expression, or null for a bare return. */
  public static ASTNode getExpressionNode(ASTNode statement) {
    ASTNode[] expressions = statement.getChildren(JSElementTypes.EXPRESSIONS);
    return expressions.length == 0 ? null : expressions[0];
  }
}
