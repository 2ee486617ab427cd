// Stand-in for the JavaScript language core: the PSI of TypeScriptFunctionType, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionType;
import com.intellij.lang.javascript.psi.impl.JSFunctionImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptFunctionTypeStub;
import com.intellij.psi.tree.IElementType;

public class TypeScriptFunctionTypeImpl extends JSFunctionImpl implements TypeScriptFunctionType {
  public TypeScriptFunctionTypeImpl(TypeScriptFunctionTypeStub stub, IElementType elementType) {
    super(stub, elementType);
  }
}
