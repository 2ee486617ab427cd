// Stand-in for the JavaScript language core: paths whose files the IDE must not read or run (none here).
package com.intellij.lang.javascript.linter;

public final class JSLinterExecutionSuppressor {
  private JSLinterExecutionSuppressor() { }

  public static boolean executionIsSuppressed(String path) { return false; }
}
