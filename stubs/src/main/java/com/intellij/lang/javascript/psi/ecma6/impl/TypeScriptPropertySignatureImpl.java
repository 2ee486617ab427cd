// Stand-in for the JavaScript language core: the PSI of TypeScriptPropertySignature, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature;
import com.intellij.lang.javascript.psi.impl.JSQualifiedStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptPropertySignatureStub;
import com.intellij.psi.tree.IElementType;

public class TypeScriptPropertySignatureImpl extends JSQualifiedStubElementImpl<TypeScriptPropertySignatureStub> implements TypeScriptPropertySignature {
  public TypeScriptPropertySignatureImpl(TypeScriptPropertySignatureStub stub, IElementType elementType) {
    super(stub, elementType);
  }

  /**
   * These three throw; the IntelliJ class returns a boolean.
   */
  @Override
  public boolean isOptional() {
    throw new UnsupportedOperationException("TypeScriptPropertySignature.isOptional needs the syntax tree");
  }

  @Override
  public boolean isConst() {
    throw new UnsupportedOperationException("TypeScriptPropertySignature.isConst needs the syntax tree");
  }

  @Override
  public boolean isNumericKey() {
    throw new UnsupportedOperationException("TypeScriptPropertySignature.isNumericKey needs the syntax tree");
  }
}
