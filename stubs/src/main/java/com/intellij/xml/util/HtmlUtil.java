// Stand-in for the host platform's XML support: HTML helpers.
package com.intellij.xml.util;

import com.intellij.lang.Language;
import com.intellij.lang.html.HTMLLanguage;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public final class HtmlUtil {
  private HtmlUtil() {
  }

  /** Whether [element]'s file is in HTML or one of its dialects. */
  public static boolean isHtmlFile(PsiElement element) {
    PsiFile file = element instanceof PsiFile psiFile ? psiFile : element.getContainingFile();
    Language language = file == null ? null : file.getLanguage();
    return language != null && language.isKindOf(HTMLLanguage.INSTANCE);
  }
}
