// Stand-in for the JavaScript language core: the PSI of TypeScriptTypePredicate, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypePredicate;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptTypePredicateStub;
import com.intellij.psi.tree.IElementType;

public class TypeScriptTypePredicateImpl extends JSStubElementImpl<TypeScriptTypePredicateStub> implements TypeScriptTypePredicate {
  public TypeScriptTypePredicateImpl(TypeScriptTypePredicateStub stub, IElementType elementType) {
    super(stub, elementType);
  }

  /**
   * Both throw here; the plugin's class reads them from the tree.
   */
  @Override
  public String getParameterName() {
    throw new UnsupportedOperationException("TypeScriptTypePredicate.getParameterName needs the syntax tree");
  }

  @Override
  public boolean isAssertion() {
    throw new UnsupportedOperationException("TypeScriptTypePredicate.isAssertion needs the syntax tree");
  }
}
