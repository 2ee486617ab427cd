package com.intellij.lang.javascript.flow.flowconfig;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * A .flowconfig: the folder it roots, and which files it takes in and ignores.
 */
public interface FlowJSConfig {
  @NotNull VirtualFile getConfigDirectory();

  /** Whether the .flowconfig is in the project's content rather than in a library. */
  boolean isProjectConfig();

  /**
   * Included and ignored are separate tests. A file can be both, so callers check both.
   */
  boolean isFileIncluded(@NotNull VirtualFile file);

  boolean isFileIgnored(@NotNull VirtualFile file);
}
