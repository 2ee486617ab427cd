// Stand-in for the JavaScript language core: an extends or implements list's PSI, answered from its stub.
package com.intellij.lang.javascript.psi.ecmal4.impl;

import com.intellij.lang.javascript.psi.ecmal4.JSReferenceList;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.JSReferenceListStub;

public class JSReferenceListImpl extends JSStubElementImpl<JSReferenceListStub<?>> implements JSReferenceList {
  public JSReferenceListImpl(JSReferenceListStub<?> stub) {
    super(stub, stub.getElementType());
  }

  @Override
  public String[] getReferenceTexts() {
    return getStub().getReferenceTexts();
  }
}
