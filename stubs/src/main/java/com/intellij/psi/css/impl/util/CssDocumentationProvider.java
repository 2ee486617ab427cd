// Stand-in for the CSS plug-in: the documentation of CSS properties. The CSS property reference is not here, so no
// property has documentation or URLs.
package com.intellij.psi.css.impl.util;

import com.intellij.psi.PsiElement;

public final class CssDocumentationProvider {
  private CssDocumentationProvider() {
  }

  /** The URLs of the documentation of the CSS property [name]. */
  public static String[] getUrlsFor(String name, PsiElement context) {
    return new String[0];
  }

  /** The documentation of the CSS property [name], or null. */
  public static String generateDoc(String name, PsiElement context, PsiElement originalElement) {
    return null;
  }
}
