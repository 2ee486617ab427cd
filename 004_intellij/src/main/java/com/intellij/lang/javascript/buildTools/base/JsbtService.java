package com.intellij.lang.javascript.buildTools.base;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The per-project part of a build tool (see {@link JsbtApplicationService#getProjectService(Project)}).
 */
public abstract class JsbtService {
  protected final Project myProject;
  private JsbtToolWindowManager myToolWindowManager;

  protected JsbtService(@NotNull Project project) {
    myProject = project;
  }

  /**
   * A structure of the build file with no tasks, shown while its tasks can't be listed.
   */
  public abstract @NotNull JsbtFileStructure createEmptyFileStructure(@NotNull VirtualFile buildfile);

  public abstract @NotNull JsbtFileManager getFileManager();

  /**
   * A tree of the tool's build files and their tasks; [layoutPlace] names where it is shown.
   */
  public abstract @NotNull JsbtTaskTreeView createTaskTreeView(@Nullable String layoutPlace);

  /**
   * Decides which files count: it is used both to find a build file in a folder and to accept a
   * file the user adds.
   */
  public abstract boolean isBuildfile(@NotNull VirtualFile file);

  /** The build file right in the folder, if there is one. */
  public @Nullable VirtualFile findBuildfileInDirectory(@NotNull VirtualFile directory) {
    // Only the folder's direct children are checked, in the order they are listed. The first match
    // wins, or null is returned when none matches.
    return ContainerUtil.find(directory.getChildren(), this::isBuildfile);
  }

  /**
   * Shows the settings that listing the tasks of [buildfile] uses; only Grunt's listing has settings of its own, so
   * the base shows none.
   */
  public void showTaskListingSettingsDialog(@Nullable VirtualFile buildfile) {
  }

  /**
   * Synchronized so that concurrent first calls create only one manager; every later call returns
   * that same one.
   */
  public synchronized @NotNull JsbtToolWindowManager getToolWindowManager() {
    if (myToolWindowManager == null) {
      myToolWindowManager = new JsbtToolWindowManager(myProject, this);
    }
    return myToolWindowManager;
  }

  /**
   * A run configuration of the build tool that runs the task set in its build file.
   */
  public abstract @NotNull RunConfiguration createRunConfiguration(@NotNull JsbtTaskSet taskSet);
}
