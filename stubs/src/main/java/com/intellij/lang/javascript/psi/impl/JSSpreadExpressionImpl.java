// Stand-in for the JavaScript language core: a spread expression's PSI.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.stubs.impl.JSStubBase;

public class JSSpreadExpressionImpl extends JSStubElementImpl<JSStubBase<?>> implements JSExpression {
  public JSSpreadExpressionImpl(JSStubBase<?> stub) {
    super(stub, stub.getElementType());
  }
}
