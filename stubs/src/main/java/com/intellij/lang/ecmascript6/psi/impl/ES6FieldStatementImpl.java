// Stand-in for the JavaScript language core: the PSI of JSVarStatement, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.impl.ES6FieldStatementStubImpl;
import com.intellij.psi.tree.IElementType;

public class ES6FieldStatementImpl extends JSStubElementImpl<ES6FieldStatementStubImpl> implements JSVarStatement {
  public ES6FieldStatementImpl(ES6FieldStatementStubImpl stub, IElementType elementType) {
    super(stub, elementType);
  }

  @Override
  public JSVarStatement.VarKeyword getVarKeyword() {
    return getStub().getVarKeyword();
  }
}
