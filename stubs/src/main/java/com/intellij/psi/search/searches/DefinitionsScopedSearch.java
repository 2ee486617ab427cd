// Stand-in for the host platform: the search for the definitions (implementations) of an element.
package com.intellij.psi.search.searches;

import com.intellij.psi.PsiElement;

public final class DefinitionsScopedSearch {
  private DefinitionsScopedSearch() {
  }

  public static final class SearchParameters {
    private final PsiElement myElement;
    private final boolean myCheckDeep;

    public SearchParameters(PsiElement element, boolean checkDeep) {
      myElement = element;
      myCheckDeep = checkDeep;
    }

    public PsiElement getElement() {
      return myElement;
    }

    /** Whether definitions found through others are wanted too. */
    public boolean isCheckDeep() {
      return myCheckDeep;
    }
  }
}
