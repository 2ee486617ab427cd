// Stand-in for the JavaScript language core: `expression satisfies Type`.
package com.intellij.lang.javascript.psi;

public interface TypeScriptSatisfiesExpression extends JSExpression {
  /** The checked expression: the first expression child. */
  default JSExpression getExpression() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, JSExpression.class);
  }

  /** The type after `satisfies`: the type child. */
  default com.intellij.lang.javascript.psi.ecma6.TypeScriptType getType() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, com.intellij.lang.javascript.psi.ecma6.TypeScriptType.class);
  }
}
