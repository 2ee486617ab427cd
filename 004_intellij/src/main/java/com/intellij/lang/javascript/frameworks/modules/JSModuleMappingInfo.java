package com.intellij.lang.javascript.frameworks.modules;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A path mapping that a module name starts with: the mapped name (the alias as written) and the element that declares
 * the mapping, if any.
 */
public final class JSModuleMappingInfo {
  private final @NotNull String myMappedName;
  /**
   * Null when nothing declares the mapping; a JSPathMappingReference then resolves to nothing.
   */
  private final @Nullable PsiElement myElement;

  public JSModuleMappingInfo(@NotNull String mappedName, @Nullable PsiElement element) {
    myMappedName = mappedName;
    myElement = element;
  }

  public @NotNull String getMappedName() {
    return myMappedName;
  }

  public @Nullable PsiElement getElement() {
    return myElement;
  }
}
