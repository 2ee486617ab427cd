// Stand-in for the JavaScript language core: the PSI of TypeScriptObjectType, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptObjectType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptObjectTypeStub;
import com.intellij.psi.tree.IElementType;

public class TypeScriptObjectTypeImpl extends JSStubElementImpl<TypeScriptObjectTypeStub> implements TypeScriptObjectType {
  public TypeScriptObjectTypeImpl(TypeScriptObjectTypeStub stub, IElementType elementType) {
    super(stub, elementType);
  }
}
