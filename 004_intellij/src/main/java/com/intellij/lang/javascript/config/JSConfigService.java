package com.intellij.lang.javascript.config;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the project config (tsconfig.json or jsconfig.json) that governs a file.
 */
public interface JSConfigService {
  /**
   * Null when no config governs the file.
   */
  @Nullable JSConfig getPreferableJSConfig(@NotNull VirtualFile scopeFile);
}
