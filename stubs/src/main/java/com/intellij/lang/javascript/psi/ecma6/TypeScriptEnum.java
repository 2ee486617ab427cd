// Stand-in for the JavaScript language core: the PSI of TypeScriptEnum.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;

public interface TypeScriptEnum extends JSQualifiedNamedElement, com.intellij.lang.javascript.psi.JSElementBase {
  boolean isNamespaceExplicitlyDeclared();

  /** The members, in the order of the text. */
  default com.intellij.lang.javascript.psi.JSField[] getFields() {
    return com.intellij.psi.util.PsiTreeUtil.findChildrenOfType(this, com.intellij.lang.javascript.psi.JSField.class)
      .toArray(com.intellij.lang.javascript.psi.JSField[]::new);
  }
}
