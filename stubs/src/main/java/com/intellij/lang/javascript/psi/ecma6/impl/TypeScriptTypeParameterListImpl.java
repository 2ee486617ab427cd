// Stand-in for the JavaScript language core: the PSI of TypeScriptTypeParameterList, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterList;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptTypeParameterListStub;
import com.intellij.psi.tree.IElementType;

public class TypeScriptTypeParameterListImpl extends JSStubElementImpl<TypeScriptTypeParameterListStub> implements TypeScriptTypeParameterList {
  public TypeScriptTypeParameterListImpl(TypeScriptTypeParameterListStub stub, IElementType elementType) {
    super(stub, elementType);
  }
}
