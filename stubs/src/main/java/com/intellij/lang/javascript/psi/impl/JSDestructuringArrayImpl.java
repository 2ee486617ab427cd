// Stand-in for the JavaScript language core: the PSI of JSDestructuringArray, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSDestructuringArray;
import com.intellij.lang.javascript.psi.stubs.impl.JSDestructuringArrayStubImpl;

public class JSDestructuringArrayImpl extends JSStubElementImpl<JSDestructuringArrayStubImpl> implements JSDestructuringArray {
  public JSDestructuringArrayImpl(JSDestructuringArrayStubImpl stub) {
    super(stub, stub.getElementType());
  }
}
