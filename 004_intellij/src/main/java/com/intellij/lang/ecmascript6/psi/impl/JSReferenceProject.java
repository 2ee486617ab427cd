package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

/**
 * A package of the project that a Plug'n'Play install refers to where it lies, not through a link in node_modules: its folder is
 * both its sources and the installed package.
 */
public final class JSReferenceProject extends JSSymlinkLinkedProject {
  JSReferenceProject(@NotNull VirtualFile packageRoot, @NotNull String packageName) {
    // One folder is both roots, so each file maps to itself.
    super(packageRoot, packageRoot, packageName);
  }
}
