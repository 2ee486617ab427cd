package com.intellij.lang.javascript.buildTools.base;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * The per-project part of a build tool (see {@link JsbtApplicationService#getProjectService(Project)}).
 */
public abstract class JsbtService {
  protected final Project myProject;

  protected JsbtService(@NotNull Project project) {
    myProject = project;
  }

  /**
   * A structure of the build file with no tasks, shown while its tasks can't be listed.
   */
  public abstract @NotNull JsbtFileStructure createEmptyFileStructure(@NotNull VirtualFile buildfile);

  public abstract @NotNull JsbtFileManager getFileManager();

  /**
   * A run configuration of the build tool that runs the task set in its build file.
   */
  public abstract @NotNull RunConfiguration createRunConfiguration(@NotNull JsbtTaskSet taskSet);
}
