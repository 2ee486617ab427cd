// Stand-in for the host platform: common conditions.
package com.intellij.openapi.util;

public final class Conditions {
  public static <T> Condition<T> alwaysTrue() {
    return t -> true;
  }

  public static <T> Condition<T> alwaysFalse() {
    return t -> false;
  }

  public static <T> Condition<T> notNull() {
    return t -> t != null;
  }

  /** Whether both conditions hold. */
  public static <T> Condition<T> and(Condition<? super T> c1, Condition<? super T> c2) {
    return t -> c1.value(t) && c2.value(t);
  }

  /** Whether the item is of one of [classes]. */
  public static <T> Condition<T> instanceOf(Class<?>... classes) {
    return t -> java.util.Arrays.stream(classes).anyMatch(c -> c.isInstance(t));
  }
}
