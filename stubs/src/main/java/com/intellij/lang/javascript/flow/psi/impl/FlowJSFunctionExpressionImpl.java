// Stand-in for the JavaScript language core: the PSI of a Flow function expression, answered from its stub.
package com.intellij.lang.javascript.flow.psi.impl;

import com.intellij.lang.javascript.psi.ecma6.FlowJSFunctionExpression;
import com.intellij.lang.javascript.psi.stubs.JSFunctionStubBase;
import com.intellij.psi.tree.IElementType;

public class FlowJSFunctionExpressionImpl extends FlowJSFunctionImpl implements FlowJSFunctionExpression {
  public FlowJSFunctionExpressionImpl(JSFunctionStubBase<?> stub, IElementType elementType) {
    super(stub, elementType);
  }
}
