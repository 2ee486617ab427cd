// Stand-in for the JavaScript language core: the PSI of a Flow class expression, answered from its stub.
package com.intellij.lang.javascript.flow.psi.impl;

import com.intellij.lang.ecmascript6.psi.stubs.ES6ClassStub;
import com.intellij.lang.javascript.psi.ecma6.FlowJSClassExpression;
import com.intellij.psi.tree.IElementType;

public class FlowJSClassExpressionImpl extends FlowJSClassImpl implements FlowJSClassExpression {
  public FlowJSClassExpressionImpl(ES6ClassStub stub, IElementType elementType) {
    super(stub, elementType);
  }
}
