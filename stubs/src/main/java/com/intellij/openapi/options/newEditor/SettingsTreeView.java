// Stand-in for the host platform: the project whose settings a page edits: the one given, or the open project.
package com.intellij.openapi.options.newEditor;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

public final class SettingsTreeView {
  private SettingsTreeView() {
  }

  public static Project prepareProject(Project project, Configurable configurable) {
    if (project != null) return project;
    Project[] open = ProjectManager.getInstance().getOpenProjects();
    return open.length == 1 ? open[0] : null;
  }
}
