// Stand-in for the structural-search engine: the handler of a top-level pattern element, matching through its own handler.
package com.intellij.structuralsearch.impl.matcher.handlers;

import com.intellij.psi.PsiElement;
import com.intellij.structuralsearch.impl.matcher.MatchContext;

public class TopLevelMatchingHandler extends MatchingHandler {
  private final MatchingHandler myDelegate;

  public TopLevelMatchingHandler(MatchingHandler delegate) {
    myDelegate = delegate;
  }

  public MatchingHandler getDelegate() {
    return myDelegate;
  }

  @Override
  public boolean match(PsiElement patternNode, PsiElement matchedNode, MatchContext context) {
    return myDelegate.match(patternNode, matchedNode, context);
  }
}
