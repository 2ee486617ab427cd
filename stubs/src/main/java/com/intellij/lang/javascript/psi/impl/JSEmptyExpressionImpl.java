// Stand-in for the JavaScript language core: the PSI of JSEmptyExpression, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSEmptyExpression;
import com.intellij.lang.javascript.psi.stubs.impl.JSEmptyExpressionStubImpl;
import com.intellij.psi.tree.IElementType;

public class JSEmptyExpressionImpl extends JSStubElementImpl<JSEmptyExpressionStubImpl> implements JSEmptyExpression {
  public JSEmptyExpressionImpl(JSEmptyExpressionStubImpl stub, IElementType elementType) {
    super(stub, elementType);
  }
}
