// Stand-in for the JavaScript language core: a reference list member's PSI, answered from its stub.
package com.intellij.lang.javascript.psi.ecmal4.impl;

import com.intellij.lang.javascript.psi.ecmal4.JSReferenceListMember;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.JSReferenceListMemberStub;

public class JSReferenceListMemberImpl extends JSStubElementImpl<JSReferenceListMemberStub> implements JSReferenceListMember {
  public JSReferenceListMemberImpl(JSReferenceListMemberStub stub) {
    super(stub, stub.getElementType());
  }

  @Override
  public String getReferenceText() {
    return getStub().getReferenceText();
  }
}
