// Stand-in for the JavaScript language core: a resolve walk for one name from a place; the declarations of that
// name it meets go to its sink, until the sink has enough.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.ResolveState;

import java.util.ArrayList;
import java.util.List;

public class JSSinkResolveProcessor<T extends ResultSink> extends SinkResolveProcessor<T> {
  protected final String myName;
  protected final PsiElement myPlace;
  private final List<PsiElement> myResults = new ArrayList<>();

  public JSSinkResolveProcessor(String name, PsiElement place, T sink) {
    super(sink);
    myName = name;
    myPlace = place;
  }

  public String getName() {
    return myName;
  }

  public PsiElement getPlace() {
    return myPlace;
  }

  @Override
  public boolean execute(PsiElement element, ResolveState state) {
    if (!(element instanceof PsiNamedElement named) || !myName.equals(named.getName())) return true;
    myResults.add(element);
    return super.execute(element, state);
  }

  /** Whether the walk met a class that takes members at run time (ActionScript's dynamic classes); none are read here, so no. */
  public boolean isEncounteredDynamicClasses() {
    return false;
  }

  /** The declarations the sink took, as resolve results. */
  public com.intellij.psi.ResolveResult[] getResultsAsResolveResults() {
    return JSResolveResult.toResolveResults(myResults);
  }
}
