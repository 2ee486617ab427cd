// Stand-in for the JavaScript language core: the reference of a destructuring property to the property of the destructured value.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSDestructuringProperty;
import com.intellij.psi.PsiPolyVariantReferenceBase;
import com.intellij.psi.ResolveResult;

public class JSDestructuringPropertyReference extends PsiPolyVariantReferenceBase<JSDestructuringProperty> {
  public JSDestructuringPropertyReference(JSDestructuringProperty element) {
    super(element);
  }

  /** The property of the destructured value; finding it needs the value's type, which is not evaluated here: none. */
  @Override
  public ResolveResult[] multiResolve(boolean incompleteCode) {
    return ResolveResult.EMPTY_ARRAY;
  }
}
