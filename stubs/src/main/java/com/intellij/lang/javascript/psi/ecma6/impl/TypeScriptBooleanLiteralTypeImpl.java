// Stand-in for the JavaScript language core: the PSI of TypeScriptBooleanLiteralType, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptBooleanLiteralType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptBooleanLiteralTypeStubImpl;
import com.intellij.psi.tree.IElementType;

public class TypeScriptBooleanLiteralTypeImpl extends JSStubElementImpl<TypeScriptBooleanLiteralTypeStubImpl> implements TypeScriptBooleanLiteralType {
  public TypeScriptBooleanLiteralTypeImpl(TypeScriptBooleanLiteralTypeStubImpl stub, IElementType elementType) {
    super(stub, elementType);
  }

  @Override
  public String getInnerText() {
    return getStub().getInnerText();
  }
}
