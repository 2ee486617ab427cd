package com.intellij.lang.javascript.highlighting;

import com.intellij.lang.javascript.psi.JSFunction;

import org.jetbrains.annotations.NotNull;

/**
 * A method that a class must implement: the function that declares it.
 */
public record JSMethodToImplement(@NotNull JSFunction function) {
  /** Tells methods apart: by name, and whether they belong to the class or to its instances. */
  public record MethodKey(@NotNull String name, boolean isStatic) {
  }
}
