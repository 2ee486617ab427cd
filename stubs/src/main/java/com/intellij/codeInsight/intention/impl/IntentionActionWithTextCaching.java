// Stand-in for the host platform: an intention in the intentions popup, with its options and the offset it applies at.
package com.intellij.codeInsight.intention.impl;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.actionSystem.ShortcutSet;

import java.util.List;

public class IntentionActionWithTextCaching {
  private final IntentionAction myAction;
  private final List<IntentionAction> myOptionActions;
  private final int myFixOffset;

  public IntentionActionWithTextCaching(IntentionAction action, List<IntentionAction> optionActions, int fixOffset) {
    myAction = action;
    myOptionActions = List.copyOf(optionActions);
    myFixOffset = fixOffset;
  }

  public IntentionAction getAction() {
    return myAction;
  }

  public List<IntentionAction> getOptionActions() {
    return myOptionActions;
  }

  public int getFixOffset() {
    return myFixOffset;
  }

  /** The keys that invoke the intention; there is no keymap here, so none do. */
  public static ShortcutSet getShortcutSet(IntentionAction action) {
    return null;
  }
}
