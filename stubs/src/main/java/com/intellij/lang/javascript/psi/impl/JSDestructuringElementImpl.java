// Stand-in for the JavaScript language core: a destructuring declaration's PSI.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSDestructuringElement;
import com.intellij.lang.javascript.psi.stubs.impl.JSDestructuringElementStub;
import com.intellij.psi.tree.IElementType;

public class JSDestructuringElementImpl extends JSStubElementImpl<JSDestructuringElementStub<?>> implements JSDestructuringElement {
  public JSDestructuringElementImpl(JSDestructuringElementStub<?> stub, IElementType elementType) {
    super(stub, elementType);
  }

  @Override
  public boolean hasOwnInitializer() {
    return getStub().hasOwnInitializer();
  }
}
