package com.intellij.lang.javascript.refactoring.introduce;

import org.jetbrains.annotations.Nullable;

/**
 * What an introduce refactoring was asked to make: the name and type of the new entity, and whether
 * every occurrence of the expression is replaced by it.
 */
public interface BaseIntroduceSettings {
  boolean isReplaceAllOccurrences();

  /**
   * The name the new entity is declared under.
   */
  String getVariableName();

  /** The declared type of the new entity, or null for none. */
  @Nullable String getVariableType();
}
