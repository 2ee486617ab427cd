// Stand-in for the JavaScript language core: the PSI of TypeScriptConditionalType, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptConditionalType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptConditionalTypeStub;
import com.intellij.psi.tree.IElementType;

public class TypeScriptConditionalTypeImpl extends JSStubElementImpl<TypeScriptConditionalTypeStub> implements TypeScriptConditionalType {
  public TypeScriptConditionalTypeImpl(TypeScriptConditionalTypeStub stub, IElementType elementType) {
    super(stub, elementType);
  }
}
