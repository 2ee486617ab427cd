package com.intellij.lang.typescript.tsconfig;

import com.intellij.lang.javascript.config.JSImportResolveContext;
import com.intellij.lang.javascript.config.JSModuleResolution;
import org.jetbrains.annotations.NotNull;

import java.util.Collection;

/**
 * The resolve context of a TypeScript config: the JavaScript one with the TypeScript options that
 * module resolution reads.
 */
public interface TypeScriptImportResolveContext extends JSImportResolveContext {
  /**
   * Never null; the context for a file without a config returns empty lists here and for the
   * custom conditions.
   */
  @NotNull Collection<String> getModuleSuffixes();

  @NotNull JSModuleResolution getModuleResolution();

  boolean allowJs();

  @NotNull Collection<String> getCustomConditions();
}
