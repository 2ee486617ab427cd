// Stand-in for the JavaScript language core: the PSI of TypeScriptPropertySignature.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;

public interface TypeScriptPropertySignature extends JSQualifiedNamedElement {
  boolean isOptional();

  boolean isConst();

  boolean isNumericKey();

  /** The type after `:`: the type child, or null. */
  default JSTypeDeclaration getTypeDeclaration() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, JSTypeDeclaration.class);
  }
}
