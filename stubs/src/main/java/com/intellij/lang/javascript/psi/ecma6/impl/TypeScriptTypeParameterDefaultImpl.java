// Stand-in for the JavaScript language core: the PSI of TypeScriptTypeParameterDefault, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterDefault;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptTypeParameterDefaultStub;
import com.intellij.psi.tree.IElementType;

public class TypeScriptTypeParameterDefaultImpl extends JSStubElementImpl<TypeScriptTypeParameterDefaultStub> implements TypeScriptTypeParameterDefault {
  public TypeScriptTypeParameterDefaultImpl(TypeScriptTypeParameterDefaultStub stub, IElementType elementType) {
    super(stub, elementType);
  }
}
