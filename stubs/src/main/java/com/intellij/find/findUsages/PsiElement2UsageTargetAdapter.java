// Stand-in for the host platform: an element as the target that a usage view lists its usages for.
package com.intellij.find.findUsages;

import com.intellij.psi.PsiElement;
import com.intellij.usages.PsiElementUsageTarget;

public class PsiElement2UsageTargetAdapter implements PsiElementUsageTarget {
  private final PsiElement myElement;

  public PsiElement2UsageTargetAdapter(PsiElement element) {
    myElement = element;
  }

  @Override
  public PsiElement getElement() {
    return myElement;
  }
}
