// Stand-in for the JavaScript language core: the PSI of TypeScriptEntityName, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.typescript.psi.impl;

import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptEntityNameStub;
import com.intellij.lang.typescript.psi.TypeScriptEntityName;

public class TypeScriptEntityNameImpl extends JSStubElementImpl<TypeScriptEntityNameStub> implements TypeScriptEntityName {
  public TypeScriptEntityNameImpl(TypeScriptEntityNameStub stub) {
    super(stub, stub.getElementType());
  }

  @Override
  public String getReferenceName() {
    // Throws in this stub; the host's element gives the name.
    throw new UnsupportedOperationException("TypeScriptEntityName.getReferenceName needs the syntax tree");
  }
}
