// Stand-in for the JavaScript language core: the PSI of TypeScriptExternalModuleReference, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.typescript.psi.impl;

import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptExternalModuleReferenceStub;
import com.intellij.lang.typescript.psi.TypeScriptExternalModuleReference;

public class TypeScriptExternalModuleReferenceImpl extends JSStubElementImpl<TypeScriptExternalModuleReferenceStub> implements TypeScriptExternalModuleReference {
  public TypeScriptExternalModuleReferenceImpl(TypeScriptExternalModuleReferenceStub stub) {
    super(stub, stub.getElementType());
  }

  @Override
  public String getReferenceText() {
    // Throws in this stub; the host's element gives the module text.
    throw new UnsupportedOperationException("TypeScriptExternalModuleReference.getReferenceText needs the syntax tree");
  }
}
