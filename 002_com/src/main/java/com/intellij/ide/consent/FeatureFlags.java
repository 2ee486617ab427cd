package com.intellij.ide.consent;

/** Hears of the consent session's state changes. */
@FunctionalInterface
public interface FeatureFlags {
  /**
   * A single abstract method, so a lambda can serve as the listener.
   */
  void stateChanged(StringKeys state);
}
