package com.intellij.lang.javascript.linter.option;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type of a linter option's value: reads a value from its text and tells a valid value.
 */
public interface OptionType<T> {
  /** The value written as {@code valueStr}, or null when it is no value of this type. */
  @Nullable T fromString(@NotNull String valueStr);

  /**
   * Whether a value already read, of any class, fits this type.
   */
  boolean isValidValue(@NotNull Object value);
}
