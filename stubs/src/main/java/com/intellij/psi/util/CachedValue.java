// Stand-in for the host platform: a value kept with what it was computed from; here only the type of
// the keys that cached values are kept under.
package com.intellij.psi.util;

public interface CachedValue<T> {
  /** The value, computed again when something it depends on has changed. */
  T getValue();
}
