// Stand-in for the JavaScript language core: an element with type arguments, such as a generic call.
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeArgumentList;

public interface JSTypeArgumentsOwner extends JSElement {
  /** The types in the type-argument-list child of the syntax tree. */
  default JSTypeDeclaration[] getTypeArguments() {
    for (com.intellij.psi.PsiElement child : getChildren()) {
      if (child instanceof TypeScriptTypeArgumentList list) {
        return java.util.Arrays.stream(list.getChildren()).filter(JSTypeDeclaration.class::isInstance).toArray(JSTypeDeclaration[]::new);
      }
    }
    return new JSTypeDeclaration[0];
  }
}
