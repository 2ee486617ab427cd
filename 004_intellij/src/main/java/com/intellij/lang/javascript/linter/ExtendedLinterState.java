/*
 * Pairs a linter's settings with an on/off flag as an immutable value, so two states are equal
 * only when both the flag and the settings are equal.
 */
package com.intellij.lang.javascript.linter;

import org.jetbrains.annotations.NotNull;

import java.util.Objects;

/**
 * A linter's settings together with whether its inspection is on.
 */
public final class ExtendedLinterState<T extends JSLinterState> {
  private final boolean myEnabled;
  private final T myState;

  public ExtendedLinterState(boolean enabled, @NotNull T state) {
    myEnabled = enabled;
    myState = state;
  }

  public static @NotNull <T extends JSLinterState> ExtendedLinterState<T> create(boolean enabled, @NotNull T state) {
    return new ExtendedLinterState<>(enabled, state);
  }

  public boolean isEnabled() {
    return myEnabled;
  }

  public @NotNull T getState() {
    return myState;
  }

  @Override
  public boolean equals(Object o) {
    // Matches any ExtendedLinterState whatever its type argument; the settings compare through
    // their own equals.
    return o instanceof ExtendedLinterState<?> other && myEnabled == other.myEnabled && myState.equals(other.myState);
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields that equals reads, so equal states get equal hashes.
    return Objects.hash(myEnabled, myState);
  }
}
