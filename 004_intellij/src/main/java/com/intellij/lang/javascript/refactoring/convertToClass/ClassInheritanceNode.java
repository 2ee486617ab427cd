package com.intellij.lang.javascript.refactoring.convertToClass;

import com.intellij.lang.javascript.psi.JSFunction;

import org.jetbrains.annotations.NotNull;

/**
 * A constructor function that the refactoring turns into a class, as a node of the inheritance
 * tree that the conversion walks.
 */
public class ClassInheritanceNode {
  private final JSFunction myFunction;

  public ClassInheritanceNode(@NotNull JSFunction function) {
    myFunction = function;
  }

  public @NotNull JSFunction getFunction() {
    return myFunction;
  }
}
