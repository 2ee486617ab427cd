// Stand-in for the JavaScript language core: the PSI of JSDestructuringShorthandedProperty, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSDestructuringShorthandedProperty;
import com.intellij.lang.javascript.psi.stubs.impl.JSDestructuringShorthandedPropertyStub;
import com.intellij.psi.tree.IElementType;

public class JSDestructuringShorthandedPropertyImpl extends JSStubElementImpl<JSDestructuringShorthandedPropertyStub> implements JSDestructuringShorthandedProperty {
  public JSDestructuringShorthandedPropertyImpl(JSDestructuringShorthandedPropertyStub stub, IElementType elementType) {
    super(stub, elementType);
  }

  @Override
  public String getName() {
    return getStub().getName();
  }

  @Override
  public boolean isRest() {
    return getStub().isRest();
  }
}
