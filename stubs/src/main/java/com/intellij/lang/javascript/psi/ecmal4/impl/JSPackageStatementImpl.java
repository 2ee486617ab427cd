// Stand-in for the JavaScript language core: the PSI of JSPackageStatement, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecmal4.impl;

import com.intellij.lang.javascript.psi.ecmal4.JSPackageStatement;
import com.intellij.lang.javascript.psi.impl.JSQualifiedStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.JSPackageStatementStub;

public class JSPackageStatementImpl extends JSQualifiedStubElementImpl<JSPackageStatementStub> implements JSPackageStatement {
  public JSPackageStatementImpl(JSPackageStatementStub stub) {
    super(stub, stub.getElementType());
  }
}
