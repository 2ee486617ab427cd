// Stand-in for the JavaScript language core: `this`.
package com.intellij.lang.javascript.psi;

public interface JSThisExpression extends JSExpression, com.intellij.psi.PsiReference {
  @Override
  default com.intellij.psi.PsiElement getElement() {
    return this;
  }

  @Override
  default com.intellij.openapi.util.TextRange getRangeInElement() {
    return new com.intellij.openapi.util.TextRange(0, getTextLength());
  }

  /** The class around it, or for a call `this(...)` that class's constructor. */
  @Override
  default com.intellij.psi.PsiElement resolve() {
    com.intellij.lang.javascript.psi.ecmal4.JSClass jsClass = com.intellij.psi.util.PsiTreeUtil.getParentOfType(this, com.intellij.lang.javascript.psi.ecmal4.JSClass.class);
    return jsClass != null && getParent() instanceof JSCallExpression ? jsClass.getConstructor() : jsClass;
  }
}
