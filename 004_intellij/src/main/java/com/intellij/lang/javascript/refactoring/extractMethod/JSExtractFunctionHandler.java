package com.intellij.lang.javascript.refactoring.extractMethod;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The extract-function refactoring.
 */
public class JSExtractFunctionHandler {
  /**
   * A place the extracted function can be declared in: the element that holds the declaration, and
   * the kind of declaration that place allows, if it allows only one.
   */
  public static class IntroductionScope {
    public final @NotNull PsiElement parent;
    private final @Nullable FunctionDeclarationType myForceDeclarationType;

    public IntroductionScope(@NotNull PsiElement parent, @Nullable FunctionDeclarationType forceDeclarationType) {
      this.parent = parent;
      myForceDeclarationType = forceDeclarationType;
    }

    public @NotNull PsiElement getParent() {
      return parent;
    }

    public @Nullable FunctionDeclarationType getForceDeclarationType() {
      return myForceDeclarationType;
    }
  }
}
