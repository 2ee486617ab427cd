// Stand-in for the JavaScript language core: the PSI of ES6ImportCall, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.ecmascript6.psi.ES6ImportCall;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ImportCallStub;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;

public class ES6ImportCallImpl extends JSStubElementImpl<ES6ImportCallStub> implements ES6ImportCall {
  public ES6ImportCallImpl(ES6ImportCallStub stub) {
    super(stub, stub.getElementType());
  }

  @Override
  public String getReferenceText() {
    return getStub().getReferenceText();
  }
}
