package com.intellij.ide.survey.trial;

/** Ends a subscription. */
@FunctionalInterface
public interface RemoteResult {
  /**
   * Call this once the subscriber no longer wants values from its channel.
   */
  void dispose();
}
