package com.intellij.lang.typescript.compiler.languageService;

import com.intellij.openapi.util.Key;

/**
 * The TypeScript service's errors of a whole project, shown in the Problems view.
 */
public final class TypeScriptServiceProjectErrors {
  /** Set on a project once its Problems view was shown, so its errors are reloaded only then. */
  public static final Key<Boolean> TOOL_WINDOW_IS_SHOWN = Key.create("typescript.service.project.errors.tool.window.shown");

  /**
   * The class only holds the key; the private constructor keeps it from being instantiated.
   */
  private TypeScriptServiceProjectErrors() {
  }
}
