package com.intellij.lang.javascript.config;

import com.intellij.lang.javascript.frameworks.modules.JSPathResolution;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * Resolves a module path part by part, telling how far it got.
 */
public interface JSDirectFileReferenceResolver {
  /**
   * Never null: a path that does not resolve still gives a result.
   */
  @NotNull JSPathResolution resolveDirectFile(@NotNull String moduleName, @NotNull VirtualFile contextFile);
}
