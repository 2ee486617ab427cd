// Stand-in for the JavaScript language core: a reference from a JSDoc comment.
package com.intellij.lang.javascript.psi.jsdoc.impl;

public interface JSDocReference extends com.intellij.psi.PsiReference {

  /** The element the reference resolves to, as the one result; none when it resolves to none. */
  default com.intellij.psi.ResolveResult[] multiResolve(boolean incompleteCode) {
    com.intellij.psi.PsiElement target = resolve();
    return target == null ? com.intellij.psi.ResolveResult.EMPTY_ARRAY : new com.intellij.psi.ResolveResult[]{new com.intellij.psi.PsiElementResolveResult(target)};
  }
}
