// Stand-in for the JavaScript language core: the PSI of JSParameter, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.stubs.JSParameterStub;

public class JSParameterImpl extends JSVariableImpl implements JSParameter {
  public JSParameterImpl(JSParameterStub stub) {
    super(stub, stub.getElementType());
  }

  @Override
  public boolean isRest() {
    throw new UnsupportedOperationException("JSParameter.isRest needs the syntax tree");
  }

  @Override
  public boolean isOptional() {
    throw new UnsupportedOperationException("JSParameter.isOptional needs the syntax tree");
  }

  @Override
  public boolean isDecoratorRest() {
    throw new UnsupportedOperationException("JSParameter.isDecoratorRest needs the syntax tree");
  }
}
