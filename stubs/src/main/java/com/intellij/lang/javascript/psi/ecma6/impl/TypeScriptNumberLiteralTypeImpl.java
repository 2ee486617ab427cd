// Stand-in for the JavaScript language core: the PSI of TypeScriptNumberLiteralType, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptNumberLiteralType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptNumberLiteralTypeStubImpl;
import com.intellij.psi.tree.IElementType;

public class TypeScriptNumberLiteralTypeImpl extends JSStubElementImpl<TypeScriptNumberLiteralTypeStubImpl> implements TypeScriptNumberLiteralType {
  public TypeScriptNumberLiteralTypeImpl(TypeScriptNumberLiteralTypeStubImpl stub, IElementType elementType) {
    super(stub, elementType);
  }

  @Override
  public String getInnerText() {
    return getStub().getInnerText();
  }
}
