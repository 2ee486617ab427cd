// Stand-in for the JavaScript language core: the stub of JSVarStatement.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSVarStatement;

public interface JSVarStatementStub extends JSStubElement<JSVarStatement> {
  JSVarStatement.VarKeyword getVarKeyword();
}
