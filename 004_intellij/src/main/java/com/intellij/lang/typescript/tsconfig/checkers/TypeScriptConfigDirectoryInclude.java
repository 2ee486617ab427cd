/*
 * Accepts a file only when it lies strictly below the config's directory and is not excluded.
 * Exclusion applies only to local files: a node_modules shortcut is tried first, then the
 * inherited matcher on the file's java.nio path.
 */
package com.intellij.lang.typescript.tsconfig.checkers;

import com.intellij.lang.javascript.modules.NodeModuleUtil;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.InvalidPathException;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;

public final class TypeScriptConfigDirectoryInclude extends TypeScriptConfigIncludeBase {

  public TypeScriptConfigDirectoryInclude(@NotNull TypeScriptConfig config) {
    super(config);
  }

  @Override
  public boolean accept(@NotNull VirtualFile file) {
    return isDirectAcceptFile(file) && !isExcludedPath(file);
  }

  /**
   * Answers false, meaning not excluded, when no exclude matchers exist, the file is outside the
   * local file system, or its path cannot be parsed into a java.nio Path.
   */
  boolean isExcludedPath(@NotNull VirtualFile file) {
    try {
      if (excludeMatchers == null) return false;
      if (!file.isInLocalFileSystem()) return false;
      if (excludePatternsContainNodeModules && NodeModuleUtil.hasNodeModulesDirInPath(file, null)) {
        return true;
      }
      return isExcludedPath(Paths.get(file.getPath()));
    }
    catch (InvalidPathException e) {
      return false;
    }
  }

  public boolean isDirectAcceptFile(@NotNull VirtualFile file) {
    // The strict flag means the config directory itself is not accepted, only things inside it.
    return VfsUtilCore.isAncestor(myConfigDirectory, file, true);
  }
}
