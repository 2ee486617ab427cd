// Stand-in for the JavaScript language core: where a type is substituted, for the types that look up their parts there.
package com.intellij.lang.javascript.psi;

public final class JSTypeSubstitutionContext {
  private final com.intellij.psi.PsiElement myLocation;

  public JSTypeSubstitutionContext(com.intellij.psi.PsiElement location) {
    myLocation = location;
  }

  /** The element the type is evaluated at, or null when none is set. */
  public com.intellij.psi.PsiElement getLocation() {
    return myLocation;
  }
}
