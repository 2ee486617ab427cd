// Stand-in for the JavaScript language core: the PSI of JSObjectLiteralExpression, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.stubs.JSObjectLiteralExpressionStub;

public class JSObjectLiteralExpressionImpl extends JSStubElementImpl<JSObjectLiteralExpressionStub> implements JSObjectLiteralExpression {
  public JSObjectLiteralExpressionImpl(JSObjectLiteralExpressionStub stub) {
    super(stub, stub.getElementType());
  }
}
