// Stand-in for the structural-search engine: the handler of a typed variable, `$name$`: it matches any element its filter accepts.
package com.intellij.structuralsearch.impl.matcher.handlers;

import com.intellij.psi.PsiElement;
import com.intellij.structuralsearch.impl.matcher.MatchContext;

public class SubstitutionHandler extends MatchingHandler {
  private final String myName;
  private MatchingHandler myMatchHandler;

  public SubstitutionHandler(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }

  /** How the element in the variable's place is matched, when it is matched further. */
  public void setMatchHandler(MatchingHandler handler) {
    myMatchHandler = handler;
  }

  @Override
  public boolean match(PsiElement patternNode, PsiElement matchedNode, MatchContext context) {
    if (matchedNode == null || getFilter() != null && !getFilter().accepts(matchedNode)) return false;
    // Ignores the occurrence counts and regex constraints the engine checks.
    return myMatchHandler == null || myMatchHandler.match(patternNode, matchedNode, context);
  }
}
