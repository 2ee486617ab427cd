package com.intellij.javascript.nodejs.interpreter;

import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.openapi.util.io.FileUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Checks of the Node.js interpreter that a run configuration or a dialog is set to. */
public final class NodeInterpreterUtil {
  private NodeInterpreterUtil() {}

  /** Whether node may be run for its version without asking: only in a trusted project. */
  public static boolean checkPermissionsToFetchNodeVersionSilently(@NotNull com.intellij.openapi.project.Project project) {
    return com.intellij.ide.trustedProjects.TrustedProjects.isProjectTrusted(project);
  }

  /** Why the interpreter can't run: unset, or what its own validation says; null when it can. */
  public static @Nullable String validateAndGetErrorMessage(@Nullable NodeJsInterpreter interpreter) {
    // Validated with no project. A null interpreter gets the unspecified message instead of a
    // failure.
    return interpreter == null ? JavaScriptBundle.message("node.interpreter.unspecified.error.message") : interpreter.validate(null);
  }

  /** [path] trimmed, in the system's form; null when it is null or blank. */
  public static @Nullable String toSystemDependentNameAndTrim(@Nullable String path) {
    // Blank means unset: "  " gives null, and " C:/node/node.exe " becomes "C:\node\node.exe" on
    // Windows.
    return path == null || path.isBlank() ? null : FileUtil.toSystemDependentName(path.trim());
  }

  /**
   * Turns the same message into the error a run configuration's check reports. Returns quietly
   * when the interpreter can run.
   */
  public static void checkForRunConfiguration(@Nullable NodeJsInterpreter interpreter) throws RuntimeConfigurationError {
    String error = validateAndGetErrorMessage(interpreter);
    if (error != null) {
      throw new RuntimeConfigurationError(error);
    }
  }
}
