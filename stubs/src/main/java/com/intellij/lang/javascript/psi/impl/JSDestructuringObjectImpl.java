// Stand-in for the JavaScript language core: the PSI of JSDestructuringObject, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.psi.tree.TokenSet;
import com.intellij.lang.javascript.JSElementTypesImpl;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSDestructuringObject;
import com.intellij.lang.javascript.psi.stubs.impl.JSDestructuringObjectStubImpl;

public class JSDestructuringObjectImpl extends JSStubElementImpl<JSDestructuringObjectStubImpl> implements JSDestructuringObject {
  public JSDestructuringObjectImpl(JSDestructuringObjectStubImpl stub) {
    super(stub, stub.getElementType());
  }

  /** The properties of an object pattern. */
  public static ASTNode[] getProperties(ASTNode pattern) {
    return pattern.getChildren(TokenSet.create(JSElementTypesImpl.DESTRUCTURING_PROPERTY, JSElementTypesImpl.DESTRUCTURING_SHORTHANDED_PROPERTY));
  }
}
