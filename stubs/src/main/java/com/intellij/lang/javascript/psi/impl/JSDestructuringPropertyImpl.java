// Stand-in for the JavaScript language core: the PSI of JSDestructuringProperty, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSDestructuringProperty;
import com.intellij.lang.javascript.psi.stubs.impl.JSDestructuringPropertyStub;

public class JSDestructuringPropertyImpl extends JSStubElementImpl<JSDestructuringPropertyStub> implements JSDestructuringProperty, com.intellij.psi.PsiNameIdentifierOwner {
  public JSDestructuringPropertyImpl(JSDestructuringPropertyStub stub) {
    super(stub, stub.getElementType());
  }

  @Override
  public String getName() {
    return getStub().getName();
  }

  /** The name token: the first identifier child in the syntax tree. */
  @Override
  public com.intellij.psi.PsiElement getNameIdentifier() {
    com.intellij.lang.ASTNode id = getNode().findChildByType(com.intellij.lang.javascript.JSTokenTypes.IDENTIFIER);
    return id == null ? null : id.getPsi();
  }

  /** The reference of the property to the property of the destructured value. */
  @Override
  public JSDestructuringPropertyReference getReference() {
    return new JSDestructuringPropertyReference(this);
  }

  @Override
  public boolean isRest() {
    // Throws in this stub, unlike the JavaScript core, which reads the syntax tree.
    throw new UnsupportedOperationException("JSDestructuringProperty.isRest needs the syntax tree");
  }
}
