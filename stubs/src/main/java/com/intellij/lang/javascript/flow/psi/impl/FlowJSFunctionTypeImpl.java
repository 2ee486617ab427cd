// Stand-in for the JavaScript language core: the PSI of a Flow function type, answered from its stub.
package com.intellij.lang.javascript.flow.psi.impl;

import com.intellij.lang.javascript.psi.ecma6.FlowJSFunctionType;
import com.intellij.lang.javascript.psi.impl.JSFunctionImpl;
import com.intellij.lang.javascript.psi.stubs.JSFunctionStubBase;
import com.intellij.psi.tree.IElementType;

public class FlowJSFunctionTypeImpl extends JSFunctionImpl implements FlowJSFunctionType {
  public FlowJSFunctionTypeImpl(JSFunctionStubBase<?> stub, IElementType elementType) {
    super(stub, elementType);
  }
}
