// Stand-in for the JavaScript language core: the PSI of JSDestructuringProperty.
package com.intellij.lang.javascript.psi;

public interface JSDestructuringProperty extends JSPsiNamedElementBase {
  boolean isRest();

  /** What the property's value is destructured into, `x` of `{ a: x }`: the variable or pattern child. */
  default JSInitializerOwner getDestructuringElement() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, JSInitializerOwner.class);
  }
}
