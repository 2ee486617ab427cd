// Stand-in for the JavaScript language core: how symbols of a language are written for the user.
package com.intellij.lang.javascript.settings;

import com.intellij.psi.PsiElement;

public final class JSSymbolPresentationProvider {
  private JSSymbolPresentationProvider() {
  }

  /** What stands between a name and its type, `name: type`, for [element]'s language. */
  public static String getDefaultTypeSeparator(PsiElement element) {
    return ": ";
  }
}
