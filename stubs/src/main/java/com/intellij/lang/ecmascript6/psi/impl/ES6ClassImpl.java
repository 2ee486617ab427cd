// Stand-in for the JavaScript language core: the PSI of an ES6 class, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.ecmascript6.psi.ES6Class;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ClassStub;
import com.intellij.lang.javascript.psi.ecmal4.impl.JSClassBase;
import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData;
import com.intellij.psi.tree.IElementType;

public class ES6ClassImpl extends JSClassBase<ES6ClassStub> implements ES6Class {
  public ES6ClassImpl(ES6ClassStub stub, IElementType elementType) {
    super(stub, elementType);
  }

  @Override
  public boolean hasBlockScope() {
    return getStub().hasBlockScope();
  }

  @Override
  public JSElementIndexingData getIndexingData() {
    // Throws in this stub, unlike the JavaScript core, which answers it.
    throw new UnsupportedOperationException("ES6Class.getIndexingData needs the syntax tree");
  }
}
