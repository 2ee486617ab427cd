// Stand-in for the JavaScript language core: the PSI of TypeScriptFunctionSignature, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionSignature;
import com.intellij.lang.javascript.psi.stubs.TypeScriptFunctionSignatureStub;
import com.intellij.psi.tree.IElementType;

public class TypeScriptFunctionSignatureImpl extends TypeScriptFunctionImpl implements TypeScriptFunctionSignature {
  public TypeScriptFunctionSignatureImpl(TypeScriptFunctionSignatureStub stub, IElementType elementType) {
    super(stub, elementType);
  }

  /**
   * Throws; the IntelliJ class returns a boolean.
   */
  @Override
  public boolean isOptional() {
    throw new UnsupportedOperationException("TypeScriptFunctionSignature.isOptional needs the syntax tree");
  }
}
