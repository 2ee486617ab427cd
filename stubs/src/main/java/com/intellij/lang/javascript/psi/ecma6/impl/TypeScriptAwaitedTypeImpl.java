// Stand-in for the JavaScript language core: the PSI of TypeScriptAwaitedType, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptAwaitedType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptAwaitedTypeStub;
import com.intellij.psi.tree.IElementType;

public class TypeScriptAwaitedTypeImpl extends JSStubElementImpl<TypeScriptAwaitedTypeStub> implements TypeScriptAwaitedType {
  public TypeScriptAwaitedTypeImpl(TypeScriptAwaitedTypeStub stub, IElementType elementType) {
    super(stub, elementType);
  }
}
