// Stand-in for the JavaScript language core: takes the declarations named [name] (any, for null) that a walk offers.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;

public class ResolveProcessor implements JSResolveProcessorEx {
  private final String myName;
  private boolean myLocalResolve;

  public ResolveProcessor(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }

  /** The name that [element] declares; null when it has none. */
  public static String getName(PsiElement element) {
    return element instanceof com.intellij.psi.PsiNamedElement named ? named.getName() : null;
  }

  @Override
  public void setLocalResolve(boolean localResolve) {
    myLocalResolve = localResolve;
  }

  public boolean isLocalResolve() {
    return myLocalResolve;
  }

  @Override
  public boolean execute(PsiElement element, ResolveState state) {
    return true;
  }
}
