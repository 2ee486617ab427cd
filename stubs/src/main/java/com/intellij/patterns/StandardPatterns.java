// Stand-in for the host platform: patterns of any objects.
package com.intellij.patterns;

public class StandardPatterns {
  /** Accepts the instances of [aClass]. */
  public static <T> ObjectPattern.Capture<T> instanceOf(Class<T> aClass) {
    return new ObjectPattern.Capture<>(aClass);
  }
}
