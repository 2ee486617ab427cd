// Stand-in for the JavaScript language core: the PSI of TypeScriptSingleType, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptSingleType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptSingleTypeStub;
import com.intellij.psi.tree.IElementType;

public class TypeScriptSingleTypeImpl extends JSStubElementImpl<TypeScriptSingleTypeStub> implements TypeScriptSingleType {
  public TypeScriptSingleTypeImpl(TypeScriptSingleTypeStub stub, IElementType elementType) {
    super(stub, elementType);
  }

  /**
   * Throws; the IntelliJ class returns the name.
   */
  @Override
  public String getQualifiedTypeName() {
    throw new UnsupportedOperationException("TypeScriptSingleType.getQualifiedTypeName needs the syntax tree");
  }
}
