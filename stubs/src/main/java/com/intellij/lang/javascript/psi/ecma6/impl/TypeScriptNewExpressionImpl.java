// Stand-in for the JavaScript language core: the PSI of TypeScriptNewExpression, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptNewExpression;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptNewExpressionStub;

public class TypeScriptNewExpressionImpl extends JSStubElementImpl<TypeScriptNewExpressionStub> implements TypeScriptNewExpression {
  public TypeScriptNewExpressionImpl(TypeScriptNewExpressionStub stub) {
    super(stub, stub.getElementType());
  }

  /**
   * Throws, unlike the IntelliJ class.
   */
  @Override
  public JSElementIndexingData getIndexingData() {
    throw new UnsupportedOperationException("The indexing data is computed from the syntax tree");
  }
}
