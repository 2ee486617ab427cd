// Stand-in for the JavaScript language core: the PSI of FlowJSFunctionSignatureImpl, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.flow.psi.impl;

import com.intellij.lang.javascript.psi.impl.JSFunctionImpl;
import com.intellij.lang.javascript.psi.stubs.impl.FlowJSFunctionSignatureStubImpl;
import com.intellij.psi.tree.IElementType;

public class FlowJSFunctionSignatureImpl extends JSFunctionImpl {
  public FlowJSFunctionSignatureImpl(FlowJSFunctionSignatureStubImpl stub, IElementType elementType) {
    super(stub, elementType);
  }
}
