// Stand-in for the host platform: a usage search for an element.
package com.intellij.usages;

import com.intellij.psi.PsiElement;

public interface PsiElementUsageTarget extends UsageTarget {
  PsiElement getElement();
}
