package com.intellij.lang.javascript.documentation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The known external libraries, keyed by a base key: for each, {@code <base>.name} (the library's name),
 * {@code <base>.file} (a pattern of its file names) and {@code <base>.version} (a pattern of its version).
 */
public final class JSExternalLibraryDocBundle {
  public static final String BUNDLE = "messages.JSExternalLibraryDocBundle";

  private JSExternalLibraryDocBundle() {
  }

  /**
   * Null when the bundle has no `.name` entry for [baseKey].
   */
  public static @Nullable String getLibraryName(@NotNull String baseKey) {
    return find(baseKey + ".name");
  }

  public static @Nullable String getVersionMatcher(@NotNull String baseKey) {
    return find(baseKey + ".version");
  }

  private static @Nullable String find(@NotNull String key) {
    try {
      // A missing bundle and a missing key both throw MissingResourceException, so either yields
      // null instead of an error reaching the caller.
      return ResourceBundle.getBundle(BUNDLE).getString(key);
    }
    catch (MissingResourceException e) {
      return null;
    }
  }
}
