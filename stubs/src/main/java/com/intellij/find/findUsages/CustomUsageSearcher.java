// Stand-in for the host platform: a searcher that adds its own usages of an element to a find-usages search.
package com.intellij.find.findUsages;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import com.intellij.usages.Usage;
import com.intellij.util.Processor;

public abstract class CustomUsageSearcher {
  public static final ExtensionPointName<CustomUsageSearcher> EP_NAME = ExtensionPointName.create("com.intellij.customUsageSearcher");

  /** Hands the usages of [element] that this searcher finds, as [options] asks for them, to [processor]. */
  public abstract void processElementUsages(PsiElement element, Processor<? super Usage> processor, FindUsagesOptions options);
}
