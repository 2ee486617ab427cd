// Stand-in for the JavaScript language core: the PSI of JSDestructuringParameter, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSDestructuringParameter;
import com.intellij.lang.javascript.psi.stubs.impl.JSDestructuringParameterStub;

public class JSDestructuringParameterImpl extends JSStubElementImpl<JSDestructuringParameterStub<?>> implements JSDestructuringParameter {
  public JSDestructuringParameterImpl(JSDestructuringParameterStub<?> stub) {
    super(stub, stub.getElementType());
  }

  @Override
  public boolean isOptional() {
    // Throws in this stub, unlike the JavaScript core, which reads the syntax tree.
    throw new UnsupportedOperationException("JSDestructuringParameter.isOptional needs the syntax tree");
  }

  @Override
  public boolean isRest() {
    throw new UnsupportedOperationException("JSDestructuringParameter.isRest needs the syntax tree");
  }

  @Override
  public boolean hasOwnInitializer() {
    return getStub().hasOwnInitializer();
  }
}
