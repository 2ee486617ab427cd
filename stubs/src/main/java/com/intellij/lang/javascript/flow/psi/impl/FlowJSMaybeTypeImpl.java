// Stand-in for the JavaScript language core: the PSI of FlowJSMaybeType, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.flow.psi.impl;

import com.intellij.lang.javascript.psi.ecma6.FlowJSMaybeType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.impl.FlowJSMaybeTypeStubImpl;

public class FlowJSMaybeTypeImpl extends JSStubElementImpl<FlowJSMaybeTypeStubImpl> implements FlowJSMaybeType {
  public FlowJSMaybeTypeImpl(FlowJSMaybeTypeStubImpl stub) {
    super(stub, stub.getElementType());
  }
}
