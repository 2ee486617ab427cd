// Stand-in for the JavaScript language core: an element that may hold a type-argument list.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

public interface TypeScriptTypeArgumentsListOwner extends JSElement {
  /** The type-argument-list child in the syntax tree, or null. */
  default TypeScriptTypeArgumentList getTypeArgumentList() {
    for (com.intellij.psi.PsiElement child : getChildren()) {
      if (child instanceof TypeScriptTypeArgumentList list) return list;
    }
    return null;
  }
}
