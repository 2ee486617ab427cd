package com.intellij.javascript.nodejs;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers for package names and node_modules lookups.
 */
public final class NodeModuleSearchUtil {
  private NodeModuleSearchUtil() { }

  /** "@scope/name" gives "@scope"; an unscoped name gives null. */
  public static @Nullable String getScopeByPackageName(@NotNull String packageName) {
    int slash = packageName.indexOf('/');
    return packageName.startsWith("@") && slash > 1 ? packageName.substring(0, slash) : null;
  }

  /** True for "@scope/name". */
  public static boolean isScopedPackageName(@NotNull String packageName) {
    return getScopeByPackageName(packageName) != null;
  }

  /** "@scope/name" gives "scope", without '@'; an unscoped name gives null. */
  public static @Nullable String getScopeByScopedPackageName(@NotNull String packageName) {
    String scope = getScopeByPackageName(packageName);
    return scope == null ? null : scope.substring(1);
  }

  /** "@scope/name" gives "name"; an unscoped name gives null. */
  public static @Nullable String getNameByScopedPackageName(@NotNull String packageName) {
    String scope = getScopeByPackageName(packageName);
    return scope == null ? null : packageName.substring(scope.length() + 1);
  }

  /**
   * Hands each node_modules folder from the folder of [file] up to the file system root to
   * [processor], nearest first, until it returns false.
   */
  public static void processUpNodeModulesDirs(@NotNull Project project, @NotNull VirtualFile file,
                                              @NotNull Processor<? super VirtualFile> processor) {
    for (VirtualFile dir = file.isDirectory() ? file : file.getParent(); dir != null; dir = dir.getParent()) {
      VirtualFile nodeModules = dir.findChild("node_modules");
      if (nodeModules != null && nodeModules.isDirectory() && !processor.process(nodeModules)) {
        return;
      }
    }
  }
}
