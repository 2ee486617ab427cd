// Stand-in for the JavaScript language core: keeps what a resolve walk finds for one name; the first element it
// takes is the complete result and ends the walk.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

public class ResolveResultSink implements ResultSink {
  private final PsiElement myPlace;
  private final String myName;
  private final List<PsiElement> myResults = new ArrayList<>();

  public ResolveResultSink(PsiElement place, String name) {
    myPlace = place;
    myName = name;
  }

  public String getName() {
    return myName;
  }

  @Override
  public boolean addResult(PsiElement element) {
    myResults.add(element);
    return false;
  }

  /** The element the walk settled on, or null while it found none. */
  public PsiElement getCompleteResult() {
    return myResults.isEmpty() ? null : myResults.get(0);
  }

  public List<PsiElement> getResults() {
    return myResults;
  }
}
