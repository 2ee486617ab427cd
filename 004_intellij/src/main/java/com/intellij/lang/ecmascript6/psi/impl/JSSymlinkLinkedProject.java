/*
 * Describes a package linked into node_modules by a symlink, holding the source directory, the
 * linked package root and the name under which it is imported. Linked files map back to sources
 * through their canonical file. Source files map forward to import specifiers built from the
 * package name plus the path relative to the source root.
 */
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@ApiStatus.Internal
public class JSSymlinkLinkedProject implements JSLinkedProject {
  private final @NotNull VirtualFile myImportRoot;
  private final @NotNull VirtualFile myLinkedPackage;
  private final @NotNull String myPackageName;

  JSSymlinkLinkedProject(@NotNull VirtualFile sourceRoot, @NotNull VirtualFile linkedPackage, @NotNull String packageName) {
    myImportRoot = sourceRoot;
    myLinkedPackage = linkedPackage;
    myPackageName = packageName;
  }

  @Override
  public @Nullable VirtualFile getSourceFileByLinkedFile(@NotNull VirtualFile linkedFile) {
    // Taking the canonical file follows the symlink back to the real source location.
    return linkedFile.getCanonicalFile();
  }

  @Override
  public @NotNull String getPackageName() {
    return myPackageName;
  }

  @Override
  public @Nullable String getLinkedPath(@NotNull VirtualFile sourceFile) {
    if (sourceFile.equals(getSourceRoot())) {
      return getPackageName();
    }
    // The root itself maps to the bare package name. For example, root/src/a.js under package pkg
    // gives pkg/src/a.js, and a file outside the root gives null.
    String pathToFile = VfsUtilCore.getRelativePath(sourceFile, getSourceRoot());
    if (pathToFile == null) {
      return null;
    }
    return getPackageName() + "/" + pathToFile;
  }

  @Override
  public @NotNull VirtualFile getSourceRoot() {
    return myImportRoot;
  }

  @Override
  public @NotNull VirtualFile getLinkedPackageRoot() {
    return myLinkedPackage;
  }
}
