// Stand-in for the JavaScript language core: the PSI of an ES6 class expression, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.ecmascript6.psi.stubs.ES6ClassStub;
import com.intellij.psi.tree.IElementType;

public class ES6ClassExpressionImpl extends ES6ClassImpl {
  public ES6ClassExpressionImpl(ES6ClassStub stub, IElementType elementType) {
    super(stub, elementType);
  }
}
