// Stand-in for the JavaScript language core: the PSI of TypeScriptTypeParameter.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;

public interface TypeScriptTypeParameter extends JSPsiNamedElementBase, TypeScriptGenericOrMappedTypeParameter {
  /** Whether the parameter is declared `const`; the stubs here keep no modifiers, so never. */
  default boolean isConst() {
    return false;
  }

  /** The id by which types name this parameter: its name. */
  default com.intellij.lang.javascript.psi.types.JSTypeGenericId getGenericId() {
    return new com.intellij.lang.javascript.psi.types.JSTypeGenericId(getName());
  }

  /** The default type, after `=`: the first type child that follows an `=` leaf. */
  default JSTypeDeclaration getDefault() {
    boolean afterEquals = false;
    for (com.intellij.psi.PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (afterEquals && child instanceof JSTypeDeclaration type) return type;
      if ("=".equals(child.getText())) afterEquals = true;
    }
    return null;
  }
}
