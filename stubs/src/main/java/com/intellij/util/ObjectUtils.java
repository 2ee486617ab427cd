// Stand-in for the host platform: object helpers.
package com.intellij.util;

public final class ObjectUtils {
  private ObjectUtils() { }

  public static <T> T tryCast(Object obj, Class<T> cls) {
    return cls.isInstance(obj) ? cls.cast(obj) : null;
  }

  public static <T> T notNull(T value, T defaultValue) {
    return value != null ? value : defaultValue;
  }

  /** [value], else [defaultValue] where it is null. */
  public static <T> T chooseNotNull(T value, T defaultValue) {
    return notNull(value, defaultValue);
  }

  public static <T> T coalesce(T first, T second) {
    return first != null ? first : second;
  }

  /** The first of [values] that is not null, or null. */
  public static <T> T coalesce(Iterable<? extends T> values) {
    for (T value : values) {
      if (value != null) return value;
    }
    return null;
  }

  /** [function] of [value], or null when [value] is null. */
  public static <T, R> R doIfNotNull(T value, java.util.function.Function<? super T, ? extends R> function) {
    return value == null ? null : function.apply(value);
  }
}
