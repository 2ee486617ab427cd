// Stand-in for the JavaScript language core: the PSI of TypeScriptParenthesizedType.
package com.intellij.lang.javascript.psi.ecma6;

public interface TypeScriptParenthesizedType extends JSTypeDeclaration {
  /** The type inside the parentheses: the TypeScript type child, or null. */
  default TypeScriptType getInnerType() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, TypeScriptType.class);
  }
}
