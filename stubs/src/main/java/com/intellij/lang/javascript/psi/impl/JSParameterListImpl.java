// Stand-in for the JavaScript language core: the PSI of JSParameterList, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.stubs.JSParameterListStub;

public class JSParameterListImpl extends JSStubElementImpl<JSParameterListStub> implements JSParameterList {
  public JSParameterListImpl(JSParameterListStub stub) {
    super(stub, stub.getElementType());
  }
}
