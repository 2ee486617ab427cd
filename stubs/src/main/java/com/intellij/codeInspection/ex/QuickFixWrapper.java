// Stand-in for the host platform: an inspection's quick fix offered as an intention action.
package com.intellij.codeInspection.ex;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.LocalQuickFix;

public abstract class QuickFixWrapper implements IntentionAction {
  private final LocalQuickFix myFix;

  protected QuickFixWrapper(LocalQuickFix fix) {
    myFix = fix;
  }

  /** The quick fix that [action] wraps; null for an action that wraps none. */
  public static LocalQuickFix unwrap(IntentionAction action) {
    return action instanceof QuickFixWrapper wrapper ? wrapper.myFix : null;
  }
}
