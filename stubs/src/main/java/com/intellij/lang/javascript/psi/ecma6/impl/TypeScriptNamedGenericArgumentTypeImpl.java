// Stand-in for the JavaScript language core: the PSI of TypeScriptNamedGenericArgumentType, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptNamedGenericArgumentType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptNamedGenericArgumentTypeStub;
import com.intellij.psi.tree.IElementType;

public class TypeScriptNamedGenericArgumentTypeImpl extends JSStubElementImpl<TypeScriptNamedGenericArgumentTypeStub> implements TypeScriptNamedGenericArgumentType {
  public TypeScriptNamedGenericArgumentTypeImpl(TypeScriptNamedGenericArgumentTypeStub stub, IElementType elementType) {
    super(stub, elementType);
  }

  /**
   * Throws; the IntelliJ class returns a name.
   */
  @Override
  public String getGenericName() {
    throw new UnsupportedOperationException("TypeScriptNamedGenericArgumentType.getGenericName needs the syntax tree");
  }
}
