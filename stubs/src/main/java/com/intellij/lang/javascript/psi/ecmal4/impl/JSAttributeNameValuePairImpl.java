// Stand-in for the JavaScript language core: the PSI of JSAttributeNameValuePair, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecmal4.impl;

import com.intellij.lang.javascript.psi.ecmal4.JSAttributeNameValuePair;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.JSAttributeNameValuePairStub;

public class JSAttributeNameValuePairImpl extends JSStubElementImpl<JSAttributeNameValuePairStub> implements JSAttributeNameValuePair {
  public JSAttributeNameValuePairImpl(JSAttributeNameValuePairStub stub) {
    super(stub, stub.getElementType());
  }

  @Override
  public String getName() {
    return getStub().getName();
  }

  @Override
  public String getSimpleValue() {
    // Throws in this stub; the JavaScript core returns the written value.
    throw new UnsupportedOperationException("JSAttributeNameValuePair.getSimpleValue needs the syntax tree");
  }
}
