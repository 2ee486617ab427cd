// Stand-in for the JavaScript language core: the references of a JSDoc type text; the JSDoc type resolution is not here, so the set holds none.
package com.intellij.lang.javascript.psi.jsdoc.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

public class JSDocReferenceSet {
  public JSDocReferenceSet(PsiElement element, String text, int offset, boolean soft) {
  }

  public PsiReference[] getReferences() {
    return PsiReference.EMPTY_ARRAY;
  }
}
