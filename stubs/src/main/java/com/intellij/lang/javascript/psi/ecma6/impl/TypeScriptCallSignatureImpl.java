// Stand-in for the JavaScript language core: the PSI of TypeScriptCallSignature, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptCallSignature;
import com.intellij.lang.javascript.psi.stubs.TypeScriptCallSignatureStub;
import com.intellij.psi.tree.IElementType;

public class TypeScriptCallSignatureImpl extends TypeScriptFunctionImpl implements TypeScriptCallSignature {
  public TypeScriptCallSignatureImpl(TypeScriptCallSignatureStub stub, IElementType elementType) {
    super(stub, elementType);
  }
}
