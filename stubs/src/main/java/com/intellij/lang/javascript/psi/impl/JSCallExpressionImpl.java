// Stand-in for the JavaScript language core: the PSI of JSCallExpression, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.stubs.JSCallExpressionStub;

public class JSCallExpressionImpl extends JSStubElementImpl<JSCallExpressionStub> implements JSCallExpression {
  public JSCallExpressionImpl(JSCallExpressionStub stub) {
    super(stub, stub.getElementType());
  }

  @Override
  public JSElementIndexingData getIndexingData() {
    throw new UnsupportedOperationException("The indexing data is computed from the syntax tree");
  }

  @Override
  public boolean isRequireCall() {
    return getStub().isRequireCall();
  }

  @Override
  public boolean isDefineCall() {
    return getStub().isDefineCall();
  }

  @Override
  public JSExpression getMethodExpression() {
    // Throws in this stub, unlike the JavaScript core, which returns the callee; the static
    // overload below reads it from a node.
    throw new UnsupportedOperationException("JSCallExpression.getMethodExpression needs the syntax tree");
  }

  @Override
  public boolean isElvis() {
    throw new UnsupportedOperationException("JSCallExpression.isElvis needs the syntax tree");
  }

  @Override
  public boolean isImportPhaseCall() {
    throw new UnsupportedOperationException("JSCallExpression.isImportPhaseCall needs the syntax tree");
  }

  /** The called expression: the first expression child of the call. */
  public static ASTNode getMethodExpression(ASTNode call) {
    return JSExpressionNodes.expression(call, 0);
  }
}
