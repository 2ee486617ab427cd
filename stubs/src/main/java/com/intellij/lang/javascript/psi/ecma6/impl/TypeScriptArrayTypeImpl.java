// Stand-in for the JavaScript language core: the PSI of TypeScriptArrayType, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptArrayType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptArrayTypeStub;
import com.intellij.psi.tree.IElementType;

public class TypeScriptArrayTypeImpl extends JSStubElementImpl<TypeScriptArrayTypeStub> implements TypeScriptArrayType {
  public TypeScriptArrayTypeImpl(TypeScriptArrayTypeStub stub, IElementType elementType) {
    super(stub, elementType);
  }
}
