// Stand-in for the host platform: the indicator of a background task; with no status bar it only tracks cancellation.
package com.intellij.openapi.progress.impl;

import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.project.Project;

public class BackgroundableProcessIndicator extends EmptyProgressIndicator {
  private final String myTitle;

  public BackgroundableProcessIndicator(Project project, String progressTitle, String cancelButtonText, String backgroundStopTooltip,
                                        boolean cancellable) {
    myTitle = progressTitle;
  }

  public BackgroundableProcessIndicator(com.intellij.openapi.progress.Task.Backgroundable task) {
    myTitle = task.getTitle();
  }

  public String getTitle() { return myTitle; }
}
