// Stand-in for the JavaScript language core: a declaration that may have type parameters.
package com.intellij.lang.javascript.psi.ecma6;

public interface TypeScriptTypeParameterListOwner extends com.intellij.psi.PsiElement {
  /** The type-parameter-list child in the syntax tree, or null. */
  default TypeScriptTypeParameterList getTypeParameterList() {
    for (com.intellij.psi.PsiElement child : getChildren()) {
      if (child instanceof TypeScriptTypeParameterList list) return list;
    }
    return null;
  }

  default TypeScriptTypeParameter[] getTypeParameters() {
    TypeScriptTypeParameterList list = getTypeParameterList();
    return list == null ? new TypeScriptTypeParameter[0] : list.getTypeParameters();
  }
}
