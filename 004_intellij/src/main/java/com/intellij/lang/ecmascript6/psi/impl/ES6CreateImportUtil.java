package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers for creating ES6 imports.
 */
public final class ES6CreateImportUtil {
  private static final String TYPES_PREFIX = "@types/";

  private ES6CreateImportUtil() {
  }

  /**
   * The package that a folder under "@types" types: "scope__name" types "@scope/name", any other
   * name types the package of that name.
   */
  public static @NotNull String convertScopedTypesName(@NotNull String name) {
    int separator = name.indexOf("__");
    if (separator <= 0 || separator + 2 >= name.length()) return name;
    return "@" + name.substring(0, separator) + "/" + name.substring(separator + 2);
  }

  /**
   * The package that an "@types/..." package types; any other package name is returned as it is.
   */
  public static @NotNull String convertAtTypesToOriginalName(@NotNull String packageName) {
    if (!packageName.startsWith(TYPES_PREFIX)) return packageName;
    return convertScopedTypesName(StringUtil.trimStart(packageName, TYPES_PREFIX));
  }
}
