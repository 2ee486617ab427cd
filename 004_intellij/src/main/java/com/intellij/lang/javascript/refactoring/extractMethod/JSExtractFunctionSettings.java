package com.intellij.lang.javascript.refactoring.extractMethod;

import org.jetbrains.annotations.NotNull;

/**
 * What an extract-function refactoring was asked to make.
 */
public interface JSExtractFunctionSettings {
  /** How the new function is declared. */
  @NotNull FunctionDeclarationType getDeclarationType();

  /** Whether the user could choose how the function is declared. */
  boolean isDeclarationTypeConfigurable();
}
