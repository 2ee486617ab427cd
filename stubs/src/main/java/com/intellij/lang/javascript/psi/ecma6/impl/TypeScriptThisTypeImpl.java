// Stand-in for the JavaScript language core: the PSI of TypeScriptThisType, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptThisType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptThisTypeStub;
import com.intellij.psi.tree.IElementType;

public class TypeScriptThisTypeImpl extends JSStubElementImpl<TypeScriptThisTypeStub> implements TypeScriptThisType {
  public TypeScriptThisTypeImpl(TypeScriptThisTypeStub stub, IElementType elementType) {
    super(stub, elementType);
  }
}
