// Stand-in for the JavaScript language core: the resolve of a qualified name, `q.name`. The members of that name of
// what the qualifier stands for are complete matches; declarations that only share the name are partial ones.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.ResolveResult;

import java.util.ArrayList;
import java.util.List;

public class WalkUpResolveProcessor {
  private final String myName;
  private final PsiElement myPlace;
  private final List<PsiElement> myCompleteMatches = new ArrayList<>();
  private final List<PsiElement> myPartialMatches = new ArrayList<>();
  private boolean myAddOnlyCompleteMatches;
  private boolean mySkipDefinitions = true;

  public WalkUpResolveProcessor(String name, PsiElement place) {
    myName = name;
    myPlace = place;
  }

  public void setAddOnlyCompleteMatches() {
    myAddOnlyCompleteMatches = true;
  }

  public void allowPartialResults() {
    myAddOnlyCompleteMatches = false;
  }

  /** Whether the targets of definitions (`a.b = ...`) are left out of the matches. */
  public void setSkipDefinitions(boolean skipDefinitions) {
    mySkipDefinitions = skipDefinitions;
  }

  /** Takes [element] if it is a declaration of the name, a complete match or a partial one. */
  public void addMatch(PsiElement element, boolean complete) {
    if (!(element instanceof PsiNamedElement named) || !myName.equals(named.getName()) || element == myPlace) return;
    if (mySkipDefinitions && element instanceof JSDefinitionExpression) return;
    if (complete) {
      myCompleteMatches.add(element);
    }
    else if (!myAddOnlyCompleteMatches) {
      myPartialMatches.add(element);
    }
  }

  /** The complete matches, or the partial ones when there are none. */
  public ResolveResult[] getResults() {
    return JSResolveResult.toResolveResults(myCompleteMatches.isEmpty() ? myPartialMatches : myCompleteMatches);
  }
}
