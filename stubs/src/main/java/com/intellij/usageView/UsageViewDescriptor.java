// Stand-in for the host platform: describes the elements that a refactoring's preview shows.
package com.intellij.usageView;

import com.intellij.psi.PsiElement;

public interface UsageViewDescriptor {
  PsiElement[] getElements();

  String getProcessedElementsHeader();
}
