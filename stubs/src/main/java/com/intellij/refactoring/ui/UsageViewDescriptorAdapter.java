// Stand-in for the host platform: describes the elements that a refactoring's preview shows.
package com.intellij.refactoring.ui;

import com.intellij.psi.PsiElement;

public abstract class UsageViewDescriptorAdapter implements com.intellij.usageView.UsageViewDescriptor {
  public abstract PsiElement[] getElements();

  public abstract String getProcessedElementsHeader();
}
