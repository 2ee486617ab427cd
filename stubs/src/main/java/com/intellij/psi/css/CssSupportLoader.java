// Stand-in for the host platform: where CSS support applies. CSS is embedded here only in files that hold HTML.
package com.intellij.psi.css;

import com.intellij.lang.html.HtmlCompatibleFile;
import com.intellij.psi.PsiElement;

public final class CssSupportLoader {
  private CssSupportLoader() {
  }

  /** Whether [element] lies in (or is) a file whose language takes embedded CSS, such as style blocks of markup. */
  public static boolean isInFileThatSupportsEmbeddedCss(PsiElement element) {
    return element != null && element.getContainingFile() instanceof HtmlCompatibleFile;
  }
}
