// Stand-in for the structural-search engine: how a pattern node matches an element: an element its
// filter accepts, of the same text.
package com.intellij.structuralsearch.impl.matcher.handlers;

import com.intellij.dupLocator.util.NodeFilter;
import com.intellij.psi.PsiElement;
import com.intellij.structuralsearch.impl.matcher.MatchContext;

public class MatchingHandler {
  private NodeFilter myFilter;

  public boolean match(PsiElement patternNode, PsiElement matchedNode, MatchContext context) {
    if (myFilter != null && !myFilter.accepts(matchedNode)) return false;
    return matchedNode != null && patternNode.getText().equals(matchedNode.getText());
  }

  public NodeFilter getFilter() {
    return myFilter;
  }

  public void setFilter(NodeFilter filter) {
    myFilter = filter;
  }
}
