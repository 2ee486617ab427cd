// Stand-in for the JavaScript language core: the base of PSI with a qualified name, which it answers
// from its stub.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.stubs.JSQualifiedObjectStub;
import com.intellij.psi.tree.IElementType;

public abstract class JSQualifiedStubElementImpl<S extends JSQualifiedObjectStub<?>> extends JSStubElementImpl<S> {
  protected JSQualifiedStubElementImpl(S stub, IElementType elementType) {
    super(stub, elementType);
  }

  public String getName() {
    return getStub().getName();
  }

  public String getQualifiedName() {
    return getStub().getQualifiedName();
  }
}
