// Stand-in for the host platform: the project's run configurations and their templates.
package com.intellij.execution;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;

public class RunManager {
  private static final RunManager INSTANCE = new RunManager();

  public static RunManager getInstance(Project project) {
    return INSTANCE;
  }

  /** The stand-in host keeps no run configurations, so none of them is a template. */
  public boolean isTemplate(RunConfiguration configuration) {
    return false;
  }
}
