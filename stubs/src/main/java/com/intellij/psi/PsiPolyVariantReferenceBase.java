// Stand-in for the host platform: a reference of an element, over a range of its text (all of it by default), whose targets a
// subclass gives; it resolves to its only valid target.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;

public abstract class PsiPolyVariantReferenceBase<T extends PsiElement> extends PsiReferenceBase<T> implements PsiPolyVariantReference {
  public PsiPolyVariantReferenceBase(T element, TextRange range, boolean soft) {
    super(element, range, soft);
  }

  public PsiPolyVariantReferenceBase(T element) {
    this(element, TextRange.from(0, element.getTextLength()), false);
  }

  @Override
  public PsiElement resolve() {
    ResolveResult[] results = multiResolve(false);
    return results.length == 1 && results[0].isValidResult() ? results[0].getElement() : null;
  }
}
