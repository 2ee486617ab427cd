// Stand-in for the JavaScript language core: the PSI of TypeScriptTypeAlias.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;

public interface TypeScriptTypeAlias extends JSQualifiedNamedElement {
  boolean isNamespaceExplicitlyDeclared();

  /** The type after `=`: the type child, or null. */
  default JSTypeDeclaration getTypeDeclaration() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, JSTypeDeclaration.class);
  }

  /** The type that the alias names; there is no type evaluation here, so it is not known. */
  default com.intellij.lang.javascript.psi.JSType getParsedTypeDeclaration() {
    return null;
  }
}
