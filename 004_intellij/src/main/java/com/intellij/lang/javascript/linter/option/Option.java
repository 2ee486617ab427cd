package com.intellij.lang.javascript.linter.option;

import org.jetbrains.annotations.NotNull;

/**
 * One option of a linter: its key in the linter's config and the type of its value.
 */
public class Option {
  /**
   * Both fields are fixed at construction.
   */
  private final String myKey;
  private final OptionType<?> myType;

  public Option(@NotNull String key, @NotNull OptionType<?> type) {
    myKey = key;
    myType = type;
  }

  public @NotNull String getKey() {
    return myKey;
  }

  public @NotNull OptionType<?> getType() {
    return myType;
  }

  @Override
  public String toString() {
    // Just the key; the type is left out.
    return myKey;
  }
}
