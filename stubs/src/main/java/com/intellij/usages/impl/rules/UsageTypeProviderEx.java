// Stand-in for the host platform: tells the kind of a usage, by which found usages are grouped; null leaves it to the
// next provider.
package com.intellij.usages.impl.rules;

import com.intellij.psi.PsiElement;
import com.intellij.usages.UsageTarget;

public interface UsageTypeProviderEx {
  UsageType getUsageType(PsiElement element);

  UsageType getUsageType(PsiElement element, UsageTarget[] targets);
}
