// Stand-in for the host platform: the progress indicators of the tasks that are running now.
package com.intellij.openapi.progress.impl;

import com.intellij.openapi.progress.ProgressIndicator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CoreProgressManager {
  private static final List<ProgressIndicator> running = new CopyOnWriteArrayList<>();

  public static List<ProgressIndicator> getCurrentIndicators() {
    return List.copyOf(running);
  }
}
