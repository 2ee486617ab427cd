// Stand-in for the JavaScript language core: the PSI of TypeScriptTypeArgumentList, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeArgumentList;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptTypeArgumentListStub;
import com.intellij.psi.tree.IElementType;

public class TypeScriptTypeArgumentListImpl extends JSStubElementImpl<TypeScriptTypeArgumentListStub> implements TypeScriptTypeArgumentList {
  public TypeScriptTypeArgumentListImpl(TypeScriptTypeArgumentListStub stub, IElementType elementType) {
    super(stub, elementType);
  }
}
