// Stand-in for the host platform: a usage found by a move or rename, with the element it refers to.
package com.intellij.refactoring.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.usageView.UsageInfo;

public class MoveRenameUsageInfo extends UsageInfo {
  private final PsiElement myReferencedElement;

  public MoveRenameUsageInfo(PsiReference reference, PsiElement referencedElement) {
    super(reference);
    myReferencedElement = referencedElement;
  }

  public PsiElement getReferencedElement() {
    return myReferencedElement;
  }
}
