// Stand-in for the host platform: collects the extra word searches that the searchers of a references search ask
// for. There is no word index here, so a search walks the elements instead and nothing is collected.
package com.intellij.psi.search;

public final class SearchRequestCollector {
  private final SearchSession mySession;

  public SearchRequestCollector() {
    this(new SearchSession());
  }

  public SearchRequestCollector(SearchSession session) {
    mySession = session;
  }

  public SearchSession getSearchSession() {
    return mySession;
  }

  /** Runs [request]'s search and hands each result with the request's collector to its processor, until it answers false. */
  public void searchQuery(QuerySearchRequest request) {
    // Runs at once; IntelliJ queues the request to run later with the search.
    for (com.intellij.psi.PsiReference reference : request.query.findAll()) {
      if (!request.processor.process(reference, request.collector)) return;
    }
  }

  /** Asks for the occurrences of [word] in [scope] (in the kinds of text [searchContext] names) to be handed to [processor]. */
  public void searchWord(String word, SearchScope scope, short searchContext, boolean caseSensitive, com.intellij.psi.PsiElement searchTarget,
                         RequestResultProcessor processor) {
  }
}
