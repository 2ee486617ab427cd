// Stand-in for the host platform: common conditions.
package com.intellij.openapi.util;

public final class Conditions {
  public static <T> Condition<T> notNull() {
    return t -> t != null;
  }
}
