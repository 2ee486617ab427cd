package com.intellij.lang.javascript.frameworks.modules;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A reference to a file by its exact path.
 */
public class JSExactFileReference {
  /** The file that an npm package folder stands for when imported: its declared entry, else its index file. */
  public static @Nullable VirtualFile resolveForNpmPackages(@NotNull VirtualFile packageDirectory, @NotNull JSDirectorySearchProcessor processor) {
    return processor.loadDirectory(packageDirectory);
  }
}
