// Stand-in for the host platform: a window that shows a task's progress, and its listeners.
package com.intellij.openapi.progress.util;

public class ProgressWindow {
  public interface Listener {
    void progressWindowCreated(ProgressWindow pw);
  }
}
