// Stand-in for the JavaScript language core: an access or call that may be optional, `a?.b`, `a?.[i]`, `f?.()`.
package com.intellij.lang.javascript.psi;

public interface JSElvisOwner extends JSExpression {
  /** Whether the access is optional: `?.` is among its tokens. */
  default boolean isElvis() {
    return getNode().findChildByType(com.intellij.lang.javascript.JSTokenTypes.ELVIS) != null;
  }
}
