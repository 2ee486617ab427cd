// Stand-in for the JavaScript language core: a TypeScript interface's PSI, answered from its stub.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptInterface;
import com.intellij.lang.javascript.psi.ecmal4.impl.JSClassBase;
import com.intellij.lang.javascript.psi.stubs.TypeScriptInterfaceStub;

public class TypeScriptInterfaceImpl extends JSClassBase<TypeScriptInterfaceStub> implements TypeScriptInterface {
  public TypeScriptInterfaceImpl(TypeScriptInterfaceStub stub) {
    super(stub, stub.getElementType());
  }
}
