// Stand-in for the JavaScript language core: the PSI of TypeScriptIndexedAccessType.
package com.intellij.lang.javascript.psi.ecma6;

public interface TypeScriptIndexedAccessType extends JSTypeDeclaration {
  /** The index type, `K` of `T[K]`: the second type child. */
  default JSTypeDeclaration getParameterTypeElement() {
    int index = 0;
    for (com.intellij.psi.PsiElement child : getChildren()) {
      if (child instanceof JSTypeDeclaration type && index++ == 1) return type;
    }
    return null;
  }
}
