package com.intellij.lang.javascript.buildTools.base;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A setting of a build tool that keeps its tasks from being listed: its name, its value and what is wrong with it.
 */
public final class JsbtInvalidSetting {
  private final String myName;
  /**
   * May be null when the setting has no value; the name and the message never are.
   */
  private final String myValue;
  private final String myErrorMessage;

  public JsbtInvalidSetting(@NotNull String name, @Nullable String value, @NotNull String errorMessage) {
    myName = name;
    myValue = value;
    myErrorMessage = errorMessage;
  }

  public @NotNull String getName() {
    return myName;
  }

  public @Nullable String getValue() {
    return myValue;
  }

  public @NotNull String getErrorMessage() {
    return myErrorMessage;
  }
}
