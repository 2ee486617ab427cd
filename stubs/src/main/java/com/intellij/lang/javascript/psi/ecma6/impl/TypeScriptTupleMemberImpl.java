// Stand-in for the JavaScript language core: the PSI of TypeScriptTupleMember, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTupleMember;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptTupleMemberStub;
import com.intellij.psi.tree.IElementType;

public class TypeScriptTupleMemberImpl extends JSStubElementImpl<TypeScriptTupleMemberStub> implements TypeScriptTupleMember {
  public TypeScriptTupleMemberImpl(TypeScriptTupleMemberStub stub, IElementType elementType) {
    super(stub, elementType);
  }

  /**
   * All three throw here; the plugin's class reads each from the syntax tree.
   */
  @Override
  public boolean isSpread() {
    throw new UnsupportedOperationException("TypeScriptTupleMember.isSpread needs the syntax tree");
  }

  @Override
  public boolean isOptional() {
    throw new UnsupportedOperationException("TypeScriptTupleMember.isOptional needs the syntax tree");
  }

  @Override
  public String getTupleMemberName() {
    throw new UnsupportedOperationException("TypeScriptTupleMember.getTupleMemberName needs the syntax tree");
  }
}
