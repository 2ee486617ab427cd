// Stand-in for the host platform: a component whose state the host saves and loads again.
package com.intellij.openapi.components;

public interface PersistentStateComponent<T> {
  /** The state to save, or null to save nothing. */
  T getState();

  void loadState(T state);

  /** Called instead of [loadState] when there was no saved state. */
  default void noStateLoaded() {
  }
}
