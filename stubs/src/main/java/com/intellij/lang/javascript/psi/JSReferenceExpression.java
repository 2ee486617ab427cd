// Stand-in for the JavaScript language core: a reference expression, `a` or `q.a`.
package com.intellij.lang.javascript.psi;

public interface JSReferenceExpression extends JSExpression, JSPsiReferenceElement {
  /** The expression before the dot, or null. */
  JSExpression getQualifier();

  /** The identifier leaf of the referenced name. */
  default com.intellij.psi.PsiElement getReferenceNameElement() {
    throw new UnsupportedOperationException("JSReferenceExpression.getReferenceNameElement needs the syntax tree");
  }
}
