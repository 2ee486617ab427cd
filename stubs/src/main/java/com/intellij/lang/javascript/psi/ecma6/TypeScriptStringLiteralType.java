// Stand-in for the JavaScript language core: the PSI of TypeScriptStringLiteralType.
package com.intellij.lang.javascript.psi.ecma6;

public interface TypeScriptStringLiteralType extends TypeScriptLiteralType {
  /** The string literal that writes the type: the expression child. */
  default com.intellij.lang.javascript.psi.JSExpression getExpression() {
    for (com.intellij.psi.PsiElement child : getChildren()) {
      if (child instanceof com.intellij.lang.javascript.psi.JSExpression expression) return expression;
    }
    return null;
  }
}
