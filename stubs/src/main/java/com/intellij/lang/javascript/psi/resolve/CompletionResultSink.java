// Stand-in for the JavaScript language core: collects, as completion items, the named elements whose name the prefix matches.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CompletionResultSink implements ResultSink {
  private final PsiElement myPlace;
  private final PrefixMatcher myMatcher;
  private final Set<String> myVisitedNames;
  private final List<LookupElement> myResults = new ArrayList<>();

  public CompletionResultSink(PsiElement place, PrefixMatcher matcher) {
    this(place, matcher, new HashSet<>(), true, false);
  }

  public CompletionResultSink(PsiElement place, PrefixMatcher matcher, Set<String> visitedNames, boolean unused1, boolean unused2) {
    myPlace = place;
    myMatcher = matcher;
    myVisitedNames = visitedNames;
  }

  /** A named element other than the place itself, whose name the prefix matches. */
  public boolean accepts(PsiElement element) {
    return element != myPlace && element instanceof PsiNamedElement named && named.getName() != null &&
           myMatcher.prefixMatches(named.getName());
  }

  /** An element that is accepted becomes an item, once per name. */
  @Override
  public boolean addResult(PsiElement element) {
    if (accepts(element) && myVisitedNames.add(((PsiNamedElement)element).getName())) {
      myResults.add(LookupElementBuilder.create(element, ((PsiNamedElement)element).getName()));
    }
    return true;
  }

  public List<LookupElement> getResultsAsObjects() {
    return myResults;
  }
}
