// Stand-in for the JavaScript language core: the PSI of JSVarStatement, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.stubs.JSVarStatementStub;

public class JSVarStatementImpl extends JSStubElementImpl<JSVarStatementStub> implements JSVarStatement {
  public JSVarStatementImpl(JSVarStatementStub stub) {
    super(stub, stub.getElementType());
  }

  @Override
  public JSVarStatement.VarKeyword getVarKeyword() {
    return getStub().getVarKeyword();
  }
}
