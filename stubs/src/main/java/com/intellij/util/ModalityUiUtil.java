// Stand-in for the host platform: running code on the event thread in a modality.
package com.intellij.util;

import com.intellij.openapi.application.ModalityState;

public final class ModalityUiUtil {
  private ModalityUiUtil() { }

  /** Runs [runnable] now when on the event thread, else later on it. */
  public static void invokeLaterIfNeeded(ModalityState modalityState, Runnable runnable) {
    // The modality state is ignored here. The platform's version waits until that modality allows
    // the runnable.
    com.intellij.util.ui.UIUtil.invokeLaterIfNeeded(runnable);
  }
}
