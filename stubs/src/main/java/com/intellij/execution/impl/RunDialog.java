// Stand-in for the host platform: the dialog that edits a run configuration; the stand-in host shows no dialog, so it is cancelled.
package com.intellij.execution.impl;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.openapi.project.Project;

public final class RunDialog {
  /** Whether the user edited and saved the configuration: never, without a window. */
  public static boolean editConfiguration(Project project, RunnerAndConfigurationSettings configuration, String title) {
    return false;
  }
}
