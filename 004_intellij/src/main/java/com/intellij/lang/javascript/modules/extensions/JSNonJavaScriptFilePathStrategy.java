/*
 * Keeps the extension on imports of stylesheet and JSON files. For .json, .css, .scss and .sass,
 * getPathSettings forces the extension and isDirectoryImportAvailable refuses directory imports;
 * for any other extension it returns null and allows directory imports.
 */
package com.intellij.lang.javascript.modules.extensions;

import com.intellij.lang.javascript.modules.JSModuleNameInfo;
import com.intellij.lang.javascript.modules.imports.path.JSImportModulePathStrategy;
import com.intellij.psi.PsiElement;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSNonJavaScriptFilePathStrategy implements JSImportModulePathStrategy {
  /**
   * Entries include the leading dot to match extensionWithDot, and contains is an exact,
   * case-sensitive lookup, so ".JSON" is not matched.
   */
  public static final Set<String> DEFAULT_EXTENSIONS = Set.of(".json", ".css", ".scss", ".sass");

  @Override
  public JSModuleNameInfo.@Nullable ExtensionSettings getPathSettings(@NotNull PsiElement place, @NotNull String extensionWithDot, boolean auto) {
    return DEFAULT_EXTENSIONS.contains(extensionWithDot)
           ? JSModuleNameInfo.ExtensionSettings.FORCE_EXTENSION
           : null;
  }

  @Override
  public boolean isDirectoryImportAvailable(@NotNull PsiElement place, @NotNull String extensionWithDot, boolean auto) {
    return !DEFAULT_EXTENSIONS.contains(extensionWithDot);
  }
}
