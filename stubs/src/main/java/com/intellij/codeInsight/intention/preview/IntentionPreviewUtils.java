// Stand-in for the host platform: intention previews. No preview copies are made here, so no element is one.
package com.intellij.codeInsight.intention.preview;

import com.intellij.psi.PsiElement;

public final class IntentionPreviewUtils {
  private IntentionPreviewUtils() {
  }

  /**
   * Always false here; the platform returns true while an intention preview is being computed.
   */
  public static boolean isPreviewElement(PsiElement element) {
    return false;
  }

  public static boolean isIntentionPreviewActive() {
    return false;
  }
}
