// Stand-in for the JavaScript language core: the PSI of TypeScriptFunctionProperty, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionProperty;
import com.intellij.lang.javascript.psi.stubs.JSFunctionPropertyStub;

public class TypeScriptFunctionPropertyImpl extends TypeScriptFunctionImpl implements TypeScriptFunctionProperty {
  public TypeScriptFunctionPropertyImpl(JSFunctionPropertyStub<?> stub) {
    super(stub, stub.getElementType());
  }
}
