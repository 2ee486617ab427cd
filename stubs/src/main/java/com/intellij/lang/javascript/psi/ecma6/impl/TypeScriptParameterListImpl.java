// Stand-in for the JavaScript language core: the PSI of JSParameterList, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptParameterListStubImpl;

public class TypeScriptParameterListImpl extends JSStubElementImpl<TypeScriptParameterListStubImpl> implements JSParameterList {
  public TypeScriptParameterListImpl(TypeScriptParameterListStubImpl stub) {
    super(stub, stub.getElementType());
  }
}
