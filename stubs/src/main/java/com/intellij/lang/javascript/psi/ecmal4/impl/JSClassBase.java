// Stand-in for the JavaScript language core: the PSI of a class or interface, answered from its stub.
// Without a syntax tree no namespace is declared explicitly, and the extends and implements lists are
// the PSI of the child stubs of those kinds.
package com.intellij.lang.javascript.psi.ecmal4.impl;

import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSReferenceList;
import com.intellij.lang.javascript.psi.impl.JSQualifiedStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.JSQualifiedObjectStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;

public abstract class JSClassBase<S extends JSQualifiedObjectStub<?>> extends JSQualifiedStubElementImpl<S> implements JSClass {
  protected JSClassBase(S stub, IElementType elementType) {
    super(stub, elementType);
  }

  public boolean isNamespaceExplicitlyDeclared() {
    return false;
  }

  private JSReferenceList findList(String kind) {
    for (Object child : getStub().getChildrenStubs()) {
      StubElement<?> stub = (StubElement<?>)child;
      if (stub.getElementType().toString().equals(kind) && stub.getPsi() instanceof JSReferenceList list) return list;
    }
    return null;
  }

  @Override
  public JSReferenceList getExtendsList() {
    return findList("EXTENDS_LIST");
  }

  @Override
  public JSReferenceList getImplementsList() {
    return findList("IMPLEMENTS_LIST");
  }
}
