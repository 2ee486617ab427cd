// Stand-in for the JavaScript language core: the PSI of JSDestructuringProperty, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSDestructuringProperty;
import com.intellij.lang.javascript.psi.stubs.impl.JSDestructuringPropertyStub;

public class JSDestructuringPropertyImpl extends JSStubElementImpl<JSDestructuringPropertyStub> implements JSDestructuringProperty {
  public JSDestructuringPropertyImpl(JSDestructuringPropertyStub stub) {
    super(stub, stub.getElementType());
  }

  @Override
  public String getName() {
    return getStub().getName();
  }

  @Override
  public boolean isRest() {
    throw new UnsupportedOperationException("JSDestructuringProperty.isRest needs the syntax tree");
  }
}
