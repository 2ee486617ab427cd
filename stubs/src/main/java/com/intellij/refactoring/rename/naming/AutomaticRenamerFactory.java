// Stand-in for the host platform: offers, when an element is renamed, a renamer for the elements named after it.
package com.intellij.refactoring.rename.naming;

import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;

import java.util.Collection;

public interface AutomaticRenamerFactory {
  boolean isApplicable(PsiElement element);

  String getOptionName();

  boolean isEnabled();

  void setEnabled(boolean enabled);

  AutomaticRenamer createRenamer(PsiElement element, String newName, Collection<UsageInfo> usages);
}
