// Stand-in for the JavaScript language core: the references that JavaScript literals carry.
package com.intellij.javascript;

import com.intellij.psi.PsiElement;

public final class JavaScriptReferenceContributor {
  private JavaScriptReferenceContributor() {
  }

  /** Whether [element] is a place whose literal names CSS classes; the core gives JavaScript literals no CSS references here, so none is. */
  public static boolean isAcceptableCssLiteralPlace(PsiElement element, boolean checkProperty) {
    return false;
  }
}
