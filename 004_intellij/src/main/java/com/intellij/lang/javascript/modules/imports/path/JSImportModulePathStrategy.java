package com.intellij.lang.javascript.modules.imports.path;

import com.intellij.lang.javascript.modules.JSModuleNameInfo;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Decides how the extension of an imported file is written, and whether a folder may be imported,
 * for the places where it is available.
 */
public interface JSImportModulePathStrategy {
  /**
   * Strategies registered under this name; each one reports whether it applies to a place.
   */
  ExtensionPointName<JSImportModulePathStrategy> EP_NAME = ExtensionPointName.create("JavaScript.importModulePathStrategy");

  /**
   * By default a strategy applies at every place.
   */
  default boolean isAvailable(@NotNull PsiElement place) {
    return true;
  }

  /** The extension handling for [extensionWithDot]; null or DEFAULT when this strategy has no opinion. */
  JSModuleNameInfo.@Nullable ExtensionSettings getPathSettings(@NotNull PsiElement place, @NotNull String extensionWithDot, boolean auto);

  /** False when a folder may not stand for its main file of [extensionWithDot]. */
  default boolean isDirectoryImportAvailable(@NotNull PsiElement place, @NotNull String extensionWithDot, boolean auto) {
    // By default folder imports are allowed; a strategy returns false to forbid them.
    return true;
  }
}
