// Stand-in for the JavaScript language core: a destructuring declaration.
package com.intellij.lang.javascript.psi;

public interface JSDestructuringElement extends JSElement {
  boolean hasOwnInitializer();

  /** The pattern that is destructured into, `{ a, b }` of `const { a, b } = x`: its destructuring child. */
  default JSDestructuringContainer getTarget() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, JSDestructuringContainer.class);
  }
}
