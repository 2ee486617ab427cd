// Stand-in for the JavaScript language core: the PSI of TypeScriptStringLiteralType, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptStringLiteralType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptStringLiteralTypeStubImpl;
import com.intellij.psi.tree.IElementType;

public class TypeScriptStringLiteralTypeImpl extends JSStubElementImpl<TypeScriptStringLiteralTypeStubImpl> implements TypeScriptStringLiteralType {
  public TypeScriptStringLiteralTypeImpl(TypeScriptStringLiteralTypeStubImpl stub, IElementType elementType) {
    super(stub, elementType);
  }

  @Override
  public String getInnerText() {
    return getStub().getInnerText();
  }
}
