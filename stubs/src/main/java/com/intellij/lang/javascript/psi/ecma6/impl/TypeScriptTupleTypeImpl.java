// Stand-in for the JavaScript language core: the PSI of TypeScriptTupleType, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTupleType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptTupleTypeStub;
import com.intellij.psi.tree.IElementType;

public class TypeScriptTupleTypeImpl extends JSStubElementImpl<TypeScriptTupleTypeStub> implements TypeScriptTupleType {
  public TypeScriptTupleTypeImpl(TypeScriptTupleTypeStub stub, IElementType elementType) {
    super(stub, elementType);
  }

  /**
   * Throws here; the plugin's class reads this from the tree.
   */
  @Override
  public int getOptionalStart() {
    throw new UnsupportedOperationException("TypeScriptTupleType.getOptionalStart needs the syntax tree");
  }
}
