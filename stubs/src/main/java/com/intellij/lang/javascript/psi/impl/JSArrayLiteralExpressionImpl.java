// Stand-in for the JavaScript language core: the PSI of JSArrayLiteralExpression, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSArrayLiteralExpression;
import com.intellij.lang.javascript.psi.stubs.JSArrayLiteralExpressionStub;

public class JSArrayLiteralExpressionImpl extends JSStubElementImpl<JSArrayLiteralExpressionStub> implements JSArrayLiteralExpression {
  public JSArrayLiteralExpressionImpl(JSArrayLiteralExpressionStub stub) {
    super(stub, stub.getElementType());
  }
}
