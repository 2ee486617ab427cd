// Stand-in for the host platform: a way to run (Run, Debug, ...), known by its id.
package com.intellij.execution;

public interface Executor {
  String getId();

  /** The tool window that shows what this executor runs. */
  default String getToolWindowId() { return getId(); }
}
