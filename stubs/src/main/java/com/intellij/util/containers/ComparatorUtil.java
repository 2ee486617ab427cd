// Stand-in for the host platform: comparison helpers.
package com.intellij.util.containers;

import java.util.Objects;

public final class ComparatorUtil {
  public static <T> boolean equalsNullable(T a, T b) {
    return Objects.equals(a, b);
  }
}
