package com.intellij.javascript.nodejs;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * A resolved module: the root it was looked up from, the file it resolves to, and how it was found.
 */
public final class ResolvedModuleInfo {
  private final VirtualFile myModuleSourceRoot;
  private final VirtualFile myModuleMainFile;
  private final ModuleType myType;

  /**
   * All three values are set once here and stay non-null.
   */
  public ResolvedModuleInfo(@NotNull VirtualFile moduleSourceRoot, @NotNull VirtualFile moduleMainFile, @NotNull ModuleType type) {
    myModuleSourceRoot = moduleSourceRoot;
    myModuleMainFile = moduleMainFile;
    myType = type;
  }

  /**
   * For a lookup with no root given, this is the folder that was loaded.
   */
  public @NotNull VirtualFile getModuleSourceRoot() {
    return myModuleSourceRoot;
  }

  public @NotNull VirtualFile getModuleMainFile() {
    return myModuleMainFile;
  }

  public @NotNull ModuleType getType() {
    return myType;
  }
}
