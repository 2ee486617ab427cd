// Stand-in for the host platform: a reference of an element, over a range of its text (all of it by default), whose targets a
// subclass gives; it resolves to its only valid target.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;

public abstract class PsiPolyVariantReferenceBase<T extends PsiElement> implements PsiPolyVariantReference {
  private final T myElement;
  private final TextRange myRange;
  private final boolean mySoft;

  public PsiPolyVariantReferenceBase(T element, TextRange range, boolean soft) {
    myElement = element;
    myRange = range;
    mySoft = soft;
  }

  public PsiPolyVariantReferenceBase(T element) {
    this(element, TextRange.from(0, element.getTextLength()), false);
  }

  @Override
  public T getElement() {
    return myElement;
  }

  @Override
  public TextRange getRangeInElement() {
    return myRange;
  }

  @Override
  public boolean isSoft() {
    return mySoft;
  }

  @Override
  public PsiElement resolve() {
    ResolveResult[] results = multiResolve(false);
    return results.length == 1 && results[0].isValidResult() ? results[0].getElement() : null;
  }
}
