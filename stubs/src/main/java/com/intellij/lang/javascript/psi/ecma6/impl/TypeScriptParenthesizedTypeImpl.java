// Stand-in for the JavaScript language core: the PSI of TypeScriptParenthesizedType, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptParenthesizedType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptParenthesizedTypeStub;

public class TypeScriptParenthesizedTypeImpl extends JSStubElementImpl<TypeScriptParenthesizedTypeStub> implements TypeScriptParenthesizedType {
  public TypeScriptParenthesizedTypeImpl(TypeScriptParenthesizedTypeStub stub) {
    super(stub, stub.getElementType());
  }
}
