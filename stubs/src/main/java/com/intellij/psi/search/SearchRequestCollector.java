// Stand-in for the host platform: collects the extra word searches that the searchers of a references search ask
// for. There is no word index here, so a search walks the elements instead and nothing is collected.
package com.intellij.psi.search;

public final class SearchRequestCollector {
  /** Asks for the occurrences of [word] in [scope] (in the kinds of text [searchContext] names) to be handed to [processor]. */
  public void searchWord(String word, SearchScope scope, short searchContext, boolean caseSensitive, com.intellij.psi.PsiElement searchTarget,
                         RequestResultProcessor processor) {
  }
}
