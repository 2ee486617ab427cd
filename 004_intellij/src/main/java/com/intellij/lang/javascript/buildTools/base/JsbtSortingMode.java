package com.intellij.lang.javascript.buildTools.base;

/**
 * How the task tree orders the tasks of a build file: as the file declares them, or by name.
 */
public enum JsbtSortingMode {
  /**
   * The order a new task tree view starts in.
   */
  DEFINITION_ORDER,
  NAME
}
