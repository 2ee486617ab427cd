package com.intellij.lang.javascript.refactoring.extractMethod;

import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.types.JSTypeGenericId;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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

  /** The parameters of the new function: the declarations the extracted code reads that its place does not see. */
  class ParametersInfo {
    /**
     * The place's defaults in first-read order; getOrderedParameters puts them after the variables
     * in variableOptions. The list is held as passed, not copied.
     */
    public final @NotNull List<JSNamedElement> variables;
    /** What the user set for some of the variables, in the order the user gave. */
    public final @NotNull Map<JSNamedElement, ParameterInfo> variableOptions = new LinkedHashMap<>();

    /**
     * The options start empty, so every variable keeps its default until the user sets it.
     */
    public ParametersInfo(@NotNull List<JSNamedElement> variables) {
      this.variables = variables;
    }
  }

  /** What the user set for one parameter: whether it is taken, its name, its type, and the type parameters that type names. */
  class ParameterInfo {
    public final boolean used;
    public final @NotNull String name;
    /**
     * Null when the user gave no type.
     */
    public final @Nullable String type;
    public final @NotNull Collection<JSTypeGenericId> genericIds;

    public ParameterInfo(boolean used, @NotNull String name, @Nullable String type, @NotNull Collection<JSTypeGenericId> genericIds) {
      this.used = used;
      this.name = name;
      this.type = type;
      this.genericIds = genericIds;
    }
  }
}
