// Stand-in for the host platform: the code style of a project (or of one file in it) changed.
package com.intellij.psi.codeStyle;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class CodeStyleSettingsChangeEvent {
  private final Project project;
  private final VirtualFile virtualFile;
  private final CodeStyleSettings settings;

  public CodeStyleSettingsChangeEvent(Project project, VirtualFile virtualFile, CodeStyleSettings settings) {
    this.project = project;
    this.virtualFile = virtualFile;
    this.settings = settings;
  }

  public Project getProject() {
    return project;
  }

  public VirtualFile getVirtualFile() {
    return virtualFile;
  }

  public CodeStyleSettings getSettings() {
    return settings;
  }
}
