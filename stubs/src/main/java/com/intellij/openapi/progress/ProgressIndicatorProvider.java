// Stand-in for the host platform: the indicator of the current task.
package com.intellij.openapi.progress;

public final class ProgressIndicatorProvider {
  private ProgressIndicatorProvider() { }

  public static ProgressIndicator getGlobalProgressIndicator() { return ProgressManager.getGlobalProgressIndicator(); }
}
