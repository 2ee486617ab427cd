package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A package whose sources live in the project and that is linked into a {@code node_modules} folder under its package name,
 * so that its files are imported by that name.
 */
public interface JSLinkedProject {
  /**
   * Maps a file under the linked package root back to its source, or gives null.
   */
  @Nullable VirtualFile getSourceFileByLinkedFile(@NotNull VirtualFile linkedFile);

  @NotNull String getPackageName();

  /**
   * The import path of a source file of the package: the package name, then the file's path below the source root.
   */
  @Nullable String getLinkedPath(@NotNull VirtualFile sourceFile);

  @NotNull VirtualFile getSourceRoot();

  @NotNull VirtualFile getLinkedPackageRoot();
}
