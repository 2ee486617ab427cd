// Stand-in for the host platform: a code fragment that filters the intentions offered in it.
package com.intellij.psi;

import com.intellij.codeInsight.intention.IntentionAction;

public interface IntentionFilterOwner {
  void setIntentionActionsFilter(IntentionActionsFilter filter);

  /** Which intentions are offered. */
  @FunctionalInterface
  interface IntentionActionsFilter {
    boolean isAvailable(IntentionAction action);
  }
}
