// Stand-in for the JavaScript language core: an object literal method's PSI, answered from its stub.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSFunctionProperty;
import com.intellij.lang.javascript.psi.stubs.JSFunctionStubBase;
import com.intellij.psi.tree.IElementType;

public class JSFunctionPropertyImpl extends JSFunctionImpl implements JSFunctionProperty {
  public JSFunctionPropertyImpl(JSFunctionStubBase<?> stub, IElementType elementType) {
    super(stub, elementType);
  }
}
