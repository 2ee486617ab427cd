/*
 * Checks whether an option's value type is an enum type and casts to it; the cast holds only where
 * isEnumOption returns true.
 */
package com.intellij.lang.javascript.linter.option;

import org.jetbrains.annotations.NotNull;

/**
 * Tells the kinds of option types apart.
 */
public final class OptionTypes {
  private OptionTypes() {
  }

  public static boolean isEnumOption(@NotNull Option option) {
    return option.getType() instanceof OptionEnumType;
  }

  public static @NotNull OptionEnumType getOptionEnumType(@NotNull Option option) {
    return (OptionEnumType)option.getType();
  }
}
