// Stand-in for the host platform: common functions.
package com.intellij.util;

public final class Functions {
  @SuppressWarnings("unchecked")
  public static <A, B> Function<A, B> id() {
    return a -> (B)a;
  }
}
