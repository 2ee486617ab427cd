// Stand-in for the JavaScript language core: the PSI of FlowJSTypeCastImpl, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.flow.psi.impl;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.impl.FlowJSTypeCastStubImpl;
import com.intellij.psi.tree.IElementType;

public class FlowJSTypeCastImpl extends JSStubElementImpl<FlowJSTypeCastStubImpl> implements JSExpression {
  public FlowJSTypeCastImpl(FlowJSTypeCastStubImpl stub, IElementType elementType) {
    super(stub, elementType);
  }
}
