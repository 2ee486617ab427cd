// Stand-in for the JavaScript language core: the PSI of TypeScriptUnionOrIntersectionType, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptUnionOrIntersectionType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptUnionOrIntersectionTypeStub;
import com.intellij.psi.tree.IElementType;

public class TypeScriptUnionOrIntersectionTypeImpl extends JSStubElementImpl<TypeScriptUnionOrIntersectionTypeStub> implements TypeScriptUnionOrIntersectionType {
  public TypeScriptUnionOrIntersectionTypeImpl(TypeScriptUnionOrIntersectionTypeStub stub, IElementType elementType) {
    super(stub, elementType);
  }

  /**
   * Throws here; the plugin's class reads this from the tree.
   */
  @Override
  public boolean isUnionType() {
    throw new UnsupportedOperationException("TypeScriptUnionOrIntersectionType.isUnionType needs the syntax tree");
  }
}
