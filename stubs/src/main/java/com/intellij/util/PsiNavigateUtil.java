// Stand-in for the host platform: opens an element in the editor. There is no editor window here, so
// the element it would open is written to the log.
package com.intellij.util;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiElement;

public final class PsiNavigateUtil {
  public static void navigate(PsiElement element) {
    Logger.getInstance(PsiNavigateUtil.class).info("navigate to " + element);
  }

  public static void navigate(PsiElement element, boolean requestFocus) {
    // requestFocus is ignored here, unlike the platform, which uses it.
    navigate(element);
  }
}
