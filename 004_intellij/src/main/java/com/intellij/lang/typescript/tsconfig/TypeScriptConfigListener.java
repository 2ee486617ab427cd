package com.intellij.lang.typescript.tsconfig;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

/**
 * Told of each config file whose parsed config has changed.
 */
public interface TypeScriptConfigListener {
  /**
   * Receives the config file itself, not the files it governs.
   */
  void changed(@NotNull VirtualFile configFile);
}
