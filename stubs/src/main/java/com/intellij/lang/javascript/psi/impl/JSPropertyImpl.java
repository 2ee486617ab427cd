// Stand-in for the JavaScript language core: the PSI of JSProperty, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.stubs.JSPropertyStub;

public class JSPropertyImpl extends JSQualifiedStubElementImpl<JSPropertyStub> implements JSProperty {
  public JSPropertyImpl(JSPropertyStub stub) {
    super(stub, stub.getElementType());
  }

  @Override
  public JSElementIndexingData getIndexingData() {
    throw new UnsupportedOperationException("The indexing data is computed from the syntax tree");
  }

  @Override
  public boolean isNumericKey() {
    throw new UnsupportedOperationException("JSProperty.isNumericKey needs the syntax tree");
  }

  @Override
  public boolean isShorthanded() {
    throw new UnsupportedOperationException("JSProperty.isShorthanded needs the syntax tree");
  }
}
