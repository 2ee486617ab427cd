package com.intellij.javascript.nodejs;

import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A module offered in completion: its name, its file or folder, and how it was found.
 */
public final class CompletionModuleInfo {
  /**
   * A shared empty array for returning no modules without allocating.
   */
  public static final CompletionModuleInfo[] EMPTY = new CompletionModuleInfo[0];

  private final @NotNull String myName;
  private final @NotNull VirtualFile myVirtualFile;
  private final @NotNull ModuleType myType;

  public CompletionModuleInfo(@NotNull String name, @NotNull VirtualFile virtualFile, @NotNull ModuleType type) {
    myName = name;
    myVirtualFile = virtualFile;
    myType = type;
  }

  public @NotNull String getName() {
    return myName;
  }

  public @NotNull VirtualFile getVirtualFile() {
    return myVirtualFile;
  }

  public @NotNull ModuleType getType() {
    return myType;
  }

  /** The module's path from the folder of [context], or null without a context. */
  public @Nullable String getPresentablePath(@Nullable VirtualFile context) {
    VirtualFile directory = context == null ? null : context.isDirectory() ? context : context.getParent();
    if (directory == null) return null;
    // For example, context /p/src/a.js and module /p/node_modules/x give "../node_modules/x";
    // backslashes become "/", so Windows paths read the same.
    return Path.of(directory.getPath()).relativize(Path.of(myVirtualFile.getPath())).toString().replace('\\', '/');
  }
}
