// Stand-in for the JavaScript language core: the PSI of a Flow function, answered from its stub.
package com.intellij.lang.javascript.flow.psi.impl;

import com.intellij.lang.javascript.psi.ecma6.FlowJSFunction;
import com.intellij.lang.javascript.psi.impl.JSFunctionImpl;
import com.intellij.lang.javascript.psi.stubs.JSFunctionStubBase;
import com.intellij.psi.tree.IElementType;

public class FlowJSFunctionImpl extends JSFunctionImpl implements FlowJSFunction {
  public FlowJSFunctionImpl(JSFunctionStubBase<?> stub, IElementType elementType) {
    super(stub, elementType);
  }
}
