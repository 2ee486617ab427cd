// Stand-in for the host platform: a found usage of an element.
package com.intellij.usageView;

import com.intellij.psi.PsiElement;

public class UsageInfo {
  public static final UsageInfo[] EMPTY_ARRAY = new UsageInfo[0];

  private final PsiElement myElement;
  private com.intellij.psi.PsiReference myReference;

  public UsageInfo(PsiElement element) {
    myElement = element;
  }

  /** A usage through [reference]: its element, and the reference itself. */
  public UsageInfo(com.intellij.psi.PsiReference reference) {
    this(reference.getElement());
    myReference = reference;
  }

  /** A usage at [rangeInElement] of [element]; [isNonCodeUsage]: one in a comment or string. */
  public UsageInfo(PsiElement element, com.intellij.openapi.util.TextRange rangeInElement, boolean isNonCodeUsage) {
    this(element);
    // isNonCodeUsage is dropped here. The platform's UsageInfo keeps it.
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

  /** The reference given at creation, or null. */
  public com.intellij.psi.PsiReference getReference() {
    return myReference;
  }

  public com.intellij.openapi.project.Project getProject() {
    return myElement.getProject();
  }

  public com.intellij.psi.SmartPsiElementPointer<?> getSmartPointer() {
    return com.intellij.psi.SmartPointerManager.createPointer(myElement);
  }
}
