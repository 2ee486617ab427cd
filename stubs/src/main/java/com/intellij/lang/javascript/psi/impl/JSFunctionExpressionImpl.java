// Stand-in for the JavaScript language core: a function expression's PSI, answered from its stub.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.stubs.JSFunctionStubBase;
import com.intellij.psi.tree.IElementType;

public class JSFunctionExpressionImpl extends JSFunctionImpl implements JSFunctionExpression {
  public JSFunctionExpressionImpl(JSFunctionStubBase<?> stub, IElementType elementType) {
    super(stub, elementType);
  }
}
