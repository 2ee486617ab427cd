// Stand-in for the JavaScript language core: the type a place expects from its context; here only where a parameter stands.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

import java.util.Arrays;

public final class JSContextTypeEvaluator {
  private JSContextTypeEvaluator() {
  }

  /** The position of [parameter] in its parameter list, or -1 when it stands in none. */
  public static int getParameterIndex(PsiElement parameter) {
    if (!(parameter.getParent() instanceof JSParameterList list)) return -1;
    return Arrays.asList(list.getParameters()).indexOf(parameter);
  }
}
