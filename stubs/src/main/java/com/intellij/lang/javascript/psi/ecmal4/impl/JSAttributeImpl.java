// Stand-in for the JavaScript language core: the PSI of JSAttribute, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecmal4.impl;

import com.intellij.lang.javascript.psi.ecmal4.JSAttribute;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.JSAttributeStub;

public class JSAttributeImpl extends JSStubElementImpl<JSAttributeStub> implements JSAttribute {
  public JSAttributeImpl(JSAttributeStub stub) {
    super(stub, stub.getElementType());
  }

  @Override
  public String getName() {
    return getStub().getName();
  }
}
