// Stand-in for the JavaScript language core: the PSI of TypeScriptIndexSignature, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptIndexSignature;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptIndexSignatureStub;

public class TypeScriptIndexSignatureImpl extends JSStubElementImpl<TypeScriptIndexSignatureStub> implements TypeScriptIndexSignature {
  public TypeScriptIndexSignatureImpl(TypeScriptIndexSignatureStub stub) {
    super(stub, stub.getElementType());
  }
}
