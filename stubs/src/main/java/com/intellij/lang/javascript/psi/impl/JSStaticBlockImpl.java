// Stand-in for the JavaScript language core: a static block's PSI.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSStaticBlock;
import com.intellij.lang.javascript.psi.stubs.impl.JSStubBase;

public class JSStaticBlockImpl extends JSStubElementImpl<JSStubBase<?>> implements JSStaticBlock {
  public JSStaticBlockImpl(JSStubBase<?> stub) {
    super(stub, stub.getElementType());
  }
}
