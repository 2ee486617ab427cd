// Stand-in for the JavaScript language core: the PSI of a Flow class, answered from its stub.
package com.intellij.lang.javascript.flow.psi.impl;

import com.intellij.lang.ecmascript6.psi.impl.ES6ClassImpl;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ClassStub;
import com.intellij.lang.javascript.psi.ecma6.FlowJSClass;
import com.intellij.psi.tree.IElementType;

public class FlowJSClassImpl extends ES6ClassImpl implements FlowJSClass {
  public FlowJSClassImpl(ES6ClassStub stub, IElementType elementType) {
    super(stub, elementType);
  }
}
