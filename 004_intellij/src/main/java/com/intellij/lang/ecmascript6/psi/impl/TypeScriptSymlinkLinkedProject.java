package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A linked TypeScript package whose sources in one folder compile into an output folder: a source
 * file is imported by the path that its output has in the package.
 */
public final class TypeScriptSymlinkLinkedProject extends JSSymlinkLinkedProject {
  private final @NotNull VirtualFile mySourceDirectory;
  private final @NotNull VirtualFile myOutDirectory;

  public TypeScriptSymlinkLinkedProject(@NotNull VirtualFile packageRoot, @NotNull VirtualFile linkedPackage, @NotNull VirtualFile sourceDirectory,
                                 @NotNull VirtualFile outDirectory, @NotNull String packageName) {
    super(packageRoot, linkedPackage, packageName);
    mySourceDirectory = sourceDirectory;
    myOutDirectory = outDirectory;
  }

  @Override
  public @Nullable String getLinkedPath(@NotNull VirtualFile sourceFile) {
    // e.g. src/a/b.ts, compiled from src into dist, is imported as "pkg/dist/a/b.ts"
    String pathInSources = VfsUtilCore.getRelativePath(sourceFile, mySourceDirectory);
    // The output folder's path inside the package root; null when it lies outside, and then, as
    // for a source file outside the source folder, the plain linked path is used.
    String outPath = VfsUtilCore.getRelativePath(myOutDirectory, getSourceRoot());
    if (pathInSources == null || outPath == null) return super.getLinkedPath(sourceFile);
    return getPackageName() + (outPath.isEmpty() ? "" : "/" + outPath) + (pathInSources.isEmpty() ? "" : "/" + pathInSources);
  }
}
