// Stand-in for the JavaScript language core: an ECMAScript 4 import statement's PSI, answered from its stub.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.ecmal4.JSImportStatement;
import com.intellij.lang.javascript.psi.stubs.JSImportStatementStub;

public class JSImportStatementImpl extends JSStubElementImpl<JSImportStatementStub> implements JSImportStatement {
  public JSImportStatementImpl(JSImportStatementStub stub) {
    super(stub, stub.getElementType());
  }

  @Override
  public String getImportText() {
    return getStub().getImportText();
  }
}
