// Stand-in for the JavaScript language core: the PSI of JSNewExpression, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData;
import com.intellij.lang.javascript.psi.JSNewExpression;
import com.intellij.lang.javascript.psi.stubs.JSNewExpressionStub;

public class JSNewExpressionImpl<T extends JSNewExpressionStub<?>> extends JSStubElementImpl<T> implements JSNewExpression {
  public JSNewExpressionImpl(T stub) {
    super(stub, stub.getElementType());
  }

  @Override
  public JSElementIndexingData getIndexingData() {
    throw new UnsupportedOperationException("The indexing data is computed from the syntax tree");
  }
}
