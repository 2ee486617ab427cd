// Stand-in for the structural-search engine: the state of one match: the pattern, the options and the matcher.
package com.intellij.structuralsearch.impl.matcher;

import com.intellij.psi.PsiElement;
import com.intellij.structuralsearch.MatchOptions;

public class MatchContext {
  private final CompiledPattern myPattern;
  private final MatchOptions myOptions;

  public MatchContext(CompiledPattern pattern, MatchOptions options) {
    myPattern = pattern;
    myOptions = options;
  }

  public CompiledPattern getPattern() {
    return myPattern;
  }

  public MatchOptions getOptions() {
    return myOptions;
  }

  /** Matches a pattern element with an element through the pattern element's handler. */
  public Matcher getMatcher() {
    return (patternNode, matchedNode) -> myPattern.getHandler(patternNode).match(patternNode, matchedNode, this);
  }

  @FunctionalInterface
  public interface Matcher {
    boolean match(PsiElement patternNode, PsiElement matchedNode);
  }
}
