// Stand-in for the JavaScript language core: the PSI of TypeScriptIndexedAccessType, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptIndexedAccessType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptIndexedAccessTypeStub;
import com.intellij.psi.tree.IElementType;

public class TypeScriptIndexedAccessTypeImpl extends JSStubElementImpl<TypeScriptIndexedAccessTypeStub> implements TypeScriptIndexedAccessType {
  public TypeScriptIndexedAccessTypeImpl(TypeScriptIndexedAccessTypeStub stub, IElementType elementType) {
    super(stub, elementType);
  }
}
