// Stand-in for the JavaScript language core: a variable's PSI, here answered from its stub.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.stubs.JSVariableStubBase;
import com.intellij.psi.tree.IElementType;

public class JSVariableImpl extends JSQualifiedStubElementImpl<JSVariableStubBase<?>> implements JSVariable {
  public JSVariableImpl(JSVariableStubBase<?> stub) {
    super(stub, stub.getElementType());
  }

  public JSVariableImpl(JSVariableStubBase<?> stub, IElementType elementType) {
    super(stub, elementType);
  }

  /**
   * Unlike the real class, these getters have no syntax-tree fallback; they read only the stub.
   */
  @Override
  public boolean isConst() {
    return getStub().isConst();
  }

  @Override
  public boolean hasBlockScope() {
    return getStub().hasBlockScope();
  }

  @Override
  public boolean hasInitializer() {
    return getStub().hasInitializer();
  }

  @Override
  public boolean hasOwnInitializer() {
    return getStub().hasOwnInitializer();
  }
}
