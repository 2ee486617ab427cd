package com.intellij.javascript.nodejs;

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
}
