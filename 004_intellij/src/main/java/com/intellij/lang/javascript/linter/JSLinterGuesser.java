package com.intellij.lang.javascript.linter;

/**
 * Turns on the linters that a project uses.
 */
public final class JSLinterGuesser {
  /**
   * Holds only the nested enum; not meant to be created.
   */
  private JSLinterGuesser() {
  }

  /** How a linter came to be turned on, handed to {@link JSLinterDescriptor#importSettings}. */
  public enum EnableCase {
  }
}
