// Stand-in for the JavaScript language core: the PSI of JSAttributeList, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecmal4.impl;

import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.JSAttributeListStub;
import com.intellij.psi.tree.IElementType;

public class JSAttributeListImpl extends JSStubElementImpl<JSAttributeListStub> implements JSAttributeList {
  /** The modifier keywords that an attribute list holds. */
  public static final com.intellij.psi.tree.TokenSet ourModifiersTypeSet = com.intellij.lang.javascript.JSTokenTypes.MODIFIERS;

  public JSAttributeListImpl(JSAttributeListStub stub, IElementType elementType) {
    super(stub, elementType);
  }

  @Override
  public boolean hasExplicitModifier(JSAttributeList.ModifierType modifier) {
    return getStub().hasModifier(modifier);
  }

  @Override
  public JSAttributeList.AccessType getExplicitAccessType() {
    return getStub().getExplicitAccessType();
  }

  @Override
  public boolean hasPrivateSharp() {
    return getStub().hasPrivateSharp();
  }
}
