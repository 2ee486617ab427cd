// Stand-in for the JavaScript language core: the PSI of ES6FromClause, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.ecmascript6.psi.ES6FromClause;
import com.intellij.lang.ecmascript6.psi.stubs.ES6FromClauseStub;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;

public class ES6FromClauseImpl extends JSStubElementImpl<ES6FromClauseStub> implements ES6FromClause {
  public ES6FromClauseImpl(ES6FromClauseStub stub) {
    super(stub, stub.getElementType());
  }

  @Override
  public String getReferenceText() {
    return getStub().getReferenceText();
  }
}
