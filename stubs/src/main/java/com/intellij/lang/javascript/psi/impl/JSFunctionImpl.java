// Stand-in for the JavaScript language core: a function's PSI, here answered from its stub.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.stubs.JSFunctionStubBase;
import com.intellij.psi.tree.IElementType;

public class JSFunctionImpl extends JSQualifiedStubElementImpl<JSFunctionStubBase<?>> implements JSFunction {
  public JSFunctionImpl(JSFunctionStubBase<?> stub, IElementType elementType) {
    super(stub, elementType);
  }

  @Override
  public FunctionKind getKind() {
    JSFunctionStubBase<?> stub = getStub();
    return stub.isGetProperty() ? FunctionKind.GETTER : stub.isSetProperty() ? FunctionKind.SETTER
                                                        : stub.isConstructor() ? FunctionKind.CONSTRUCTOR : FunctionKind.SIMPLE;
  }

  @Override
  public boolean isAnonymousFunctionCall() {
    return getStub().isAnonymousFunCall();
  }

  @Override
  public boolean isGenerator() {
    return getStub().isGenerator();
  }

  @Override
  public boolean isPrivateName() {
    return getStub().isPrivateName();
  }
}
