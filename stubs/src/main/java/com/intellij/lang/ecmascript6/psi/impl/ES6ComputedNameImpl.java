// Stand-in for the JavaScript language core: the PSI of ES6ComputedName, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.ecmascript6.psi.ES6ComputedName;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ComputedNameStub;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;

public class ES6ComputedNameImpl extends JSStubElementImpl<ES6ComputedNameStub> implements ES6ComputedName {
  public ES6ComputedNameImpl(ES6ComputedNameStub stub) {
    super(stub, stub.getElementType());
  }

  @Override
  public boolean isExpressionNumericLiteral() {
    return getStub().isExpressionNumericLiteral();
  }

  @Override
  public String getExpressionAsPropertyName() {
    return getStub().getExpressionAsPropertyName();
  }

  @Override
  public String getExpressionAsReferenceName() {
    return getStub().getExpressionAsReferenceName();
  }
}
