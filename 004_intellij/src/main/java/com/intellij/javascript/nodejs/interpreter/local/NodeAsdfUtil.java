/*
 * Finds asdf's data folder from the ASDF_DATA_DIR environment value, else .asdf under the user's
 * home, and returns it with forward slashes.
 */
package com.intellij.javascript.nodejs.interpreter.local;

import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.EnvironmentUtil;
import com.intellij.util.SystemProperties;

import org.jetbrains.annotations.Nullable;

/**
 * Where asdf keeps its shims and installs: $ASDF_DATA_DIR, else ~/.asdf.
 */
public final class NodeAsdfUtil {
  private NodeAsdfUtil() { }

  public static @Nullable String getAsdfDirSystemIndependentPath() {
    String dir = EnvironmentUtil.getValue("ASDF_DATA_DIR");
    // An empty variable is treated like a missing one.
    if (StringUtil.isEmpty(dir)) {
      dir = SystemProperties.getUserHome() + "/.asdf";
    }
    // This also evens out the mixed separators of the home fallback on Windows.
    return FileUtil.toSystemIndependentName(dir);
  }
}
