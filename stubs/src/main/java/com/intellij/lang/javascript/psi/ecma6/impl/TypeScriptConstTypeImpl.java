// Stand-in for the JavaScript language core: the PSI of TypeScriptConstType, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptConstType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptConstTypeStub;
import com.intellij.psi.tree.IElementType;

public class TypeScriptConstTypeImpl extends JSStubElementImpl<TypeScriptConstTypeStub> implements TypeScriptConstType {
  public TypeScriptConstTypeImpl(TypeScriptConstTypeStub stub, IElementType elementType) {
    super(stub, elementType);
  }
}
