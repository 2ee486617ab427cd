// Stand-in for the host platform: an intention that wraps another one.
package com.intellij.codeInsight.intention;

public interface IntentionActionDelegate {
  IntentionAction getDelegate();

  /** The intention that [action] wraps, through every wrapper. */
  static IntentionAction unwrap(IntentionAction action) {
    return action instanceof IntentionActionDelegate delegate ? unwrap(delegate.getDelegate()) : action;
  }
}
