// Stand-in for the host platform: a found usage of an element.
package com.intellij.usageView;

import com.intellij.psi.PsiElement;

public class UsageInfo {
  private final PsiElement myElement;

  public UsageInfo(PsiElement element) {
    myElement = element;
  }

  /** A usage at [rangeInElement] of [element]; [isNonCodeUsage]: one in a comment or string. */
  public UsageInfo(PsiElement element, com.intellij.openapi.util.TextRange rangeInElement, boolean isNonCodeUsage) {
    this(element);
    myRangeInElement = rangeInElement;
  }

  private com.intellij.openapi.util.TextRange myRangeInElement;

  /** The range given at creation; null for a usage of the whole element. */
  public com.intellij.openapi.util.TextRange getRangeInElement() {
    return myRangeInElement;
  }

  public PsiElement getElement() {
    return myElement;
  }
}
