// Stand-in for the host platform: runs code once a project is initialized. The launcher opens projects whole,
// so a project it has opened is initialized at once.
package com.intellij.openapi.startup;

import com.intellij.openapi.project.Project;

public final class StartupManager {
  private static final StartupManager INSTANCE = new StartupManager();

  public static StartupManager getInstance(Project project) {
    return INSTANCE;
  }

  public void runWhenProjectIsInitialized(Runnable action) {
    action.run();
  }
}
