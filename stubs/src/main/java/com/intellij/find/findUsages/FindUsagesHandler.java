// Stand-in for the host platform: finds the usages of an element; by default the references that a references search finds.
package com.intellij.find.findUsages;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.Processor;

public abstract class FindUsagesHandler {
  private final PsiElement myPsiElement;

  protected FindUsagesHandler(PsiElement psiElement) {
    myPsiElement = psiElement;
  }

  public final PsiElement getPsiElement() {
    return myPsiElement;
  }

  /** Hands each usage to [processor] until it answers false; false then. */
  public boolean processElementUsages(PsiElement element, Processor<? super UsageInfo> processor, FindUsagesOptions options) {
    for (PsiReference reference : ReferencesSearch.search(element).findAll()) {
      if (!processor.process(new UsageInfo(reference.getElement()))) return false;
    }
    return true;
  }
}
