// Stand-in for the JavaScript language core: the PSI of TypeScriptTypeofType, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeofType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptTypeofTypeStub;
import com.intellij.psi.tree.IElementType;

public class TypeScriptTypeofTypeImpl extends JSStubElementImpl<TypeScriptTypeofTypeStub> implements TypeScriptTypeofType {
  public TypeScriptTypeofTypeImpl(TypeScriptTypeofTypeStub stub, IElementType elementType) {
    super(stub, elementType);
  }

  @Override
  public String getReferenceText() {
    return getStub().getReferenceText();
  }
}
