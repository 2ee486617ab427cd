// Stand-in for the JavaScript language core: the PSI of JSVariable, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.impl.JSVariableImpl;
import com.intellij.lang.javascript.psi.stubs.JSVariableStub;
import com.intellij.psi.tree.IElementType;

public class TypeScriptVariableImpl extends JSVariableImpl implements JSVariable {
  public TypeScriptVariableImpl(JSVariableStub<?> stub, IElementType elementType) {
    super(stub, elementType);
  }
}
