// Stand-in for the host platform: helpers of the quick documentation popup.
package com.intellij.codeInsight.documentation;

import com.intellij.lang.documentation.DocumentationProvider;
import com.intellij.psi.PsiElement;

public final class QuickDocUtil {
  private QuickDocUtil() {
  }

  /** The quick navigation text [navigationInfo]; there is no documentation popup here to link it to. */
  public static String inferLinkFromFullDocumentation(DocumentationProvider provider, PsiElement element, PsiElement originalElement,
                                                      String navigationInfo) {
    return navigationInfo;
  }
}
