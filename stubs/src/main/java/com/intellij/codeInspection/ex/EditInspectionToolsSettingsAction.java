// Stand-in for the host platform: opens the settings of one inspection in the inspection profile editor, which is not here.
package com.intellij.codeInspection.ex;

import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.openapi.project.Project;

public class EditInspectionToolsSettingsAction {
  private final HighlightDisplayKey myKey;

  public EditInspectionToolsSettingsAction(HighlightDisplayKey key) {
    myKey = key;
  }

  /** Shows the settings of the inspection in [profile]; there is no profile editor here, so it refuses. */
  public boolean editToolSettings(Project project, InspectionProfileImpl profile) {
    throw new UnsupportedOperationException("The inspection profile editor is not here");
  }
}
