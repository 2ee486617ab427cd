// Stand-in for the JavaScript language core: the PSI of JSAssignmentExpression, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSAssignmentExpression;
import com.intellij.lang.javascript.psi.stubs.JSAssignmentExpressionStub;

public class JSAssignmentExpressionImpl extends JSStubElementImpl<JSAssignmentExpressionStub> implements JSAssignmentExpression {
  public JSAssignmentExpressionImpl(JSAssignmentExpressionStub stub) {
    super(stub, stub.getElementType());
  }
}
