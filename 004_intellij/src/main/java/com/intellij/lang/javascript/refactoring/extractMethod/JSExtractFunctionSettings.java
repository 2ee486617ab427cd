package com.intellij.lang.javascript.refactoring.extractMethod;

import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What an extract-function refactoring was asked to make.
 */
public interface JSExtractFunctionSettings {
  /** How the new function is declared. */
  @NotNull FunctionDeclarationType getDeclarationType();

  /** Whether the user could choose how the function is declared. */
  boolean isDeclarationTypeConfigurable();

  /** The name of the new function, or null when none is chosen yet. */
  @Nullable String getMethodName();

  /** The visibility of the new function where it is a class member. */
  @NotNull JSAttributeList.AccessType getAccessType();

  /** Whether the new function is static. */
  boolean makeStatic();

  /** The parameters the user set, or null for the default ones. */
  @Nullable ParametersInfo getParametersInfo();

  /** Where the new function is declared. */
  @NotNull JSExtractFunctionHandler.IntroductionScope getIntroductionScope();

  /** Whether every occurrence of the extracted code is replaced by a call, not only the selected one. */
  boolean isReplaceAllOccurrences();

  /** The parameters of the new function. */
  class ParametersInfo {
  }
}
