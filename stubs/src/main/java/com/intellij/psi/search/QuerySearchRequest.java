// Stand-in for the host platform: a search that a searcher adds to a references search, with what to do with each result.
package com.intellij.psi.search;

import com.intellij.psi.PsiReference;
import com.intellij.util.PairProcessor;
import com.intellij.util.Query;

public class QuerySearchRequest {
  public final Query<PsiReference> query;
  public final SearchRequestCollector collector;
  public final PairProcessor<? super PsiReference, ? super SearchRequestCollector> processor;

  public QuerySearchRequest(Query<PsiReference> query, SearchRequestCollector collector, boolean inReadAction,
                            PairProcessor<? super PsiReference, ? super SearchRequestCollector> processor) {
    this.query = query;
    this.collector = collector;
    this.processor = processor;
  }
}
