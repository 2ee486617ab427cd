// Stand-in for the host platform: finds the usages of an element; by default the references that a references search finds.
package com.intellij.find.findUsages;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.Processor;

public abstract class FindUsagesHandler {
  /** The handler of a search that was dropped: it finds nothing. */
  public static final FindUsagesHandler NULL_HANDLER = new FindUsagesHandler(null) {
    @Override
    public boolean processElementUsages(PsiElement element, Processor<? super UsageInfo> processor, FindUsagesOptions options) {
      return true;
    }
  };

  private final PsiElement myPsiElement;

  protected FindUsagesHandler(PsiElement psiElement) {
    myPsiElement = psiElement;
  }

  public final PsiElement getPsiElement() {
    return myPsiElement;
  }

  /** Hands each usage to [processor] until it answers false; false then. */
  public boolean processElementUsages(PsiElement element, Processor<? super UsageInfo> processor, FindUsagesOptions options) {
    // Searches every reference and ignores [options], unlike the platform, whose default search
    // keeps to the options' scope.
    for (PsiReference reference : ReferencesSearch.search(element).findAll()) {
      if (!processor.process(new UsageInfo(reference.getElement()))) return false;
    }
    return true;
  }

  public com.intellij.openapi.project.Project getProject() {
    return myPsiElement.getProject();
  }

  /** Whether the search may look for the element's name in text too; not unless a handler says. */
  protected boolean isSearchForTextOccurrencesAvailable(PsiElement psiElement, boolean isSingleFile) {
    return false;
  }

  public FindUsagesOptions getFindUsagesOptions(com.intellij.openapi.actionSystem.DataContext dataContext) {
    return new FindUsagesOptions(getProject());
  }

  /** The other elements whose usages the search finds too; none unless a handler says. */
  public PsiElement[] getSecondaryElements() {
    return PsiElement.EMPTY_ARRAY;
  }
}
