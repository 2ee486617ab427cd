/*
 * Grunt's project-level build tool service. A build file is any non-directory whose name matches
 * "Gruntfile" with a js or coffee extension, and detection delegates that name matching to
 * JsbtUtil. It supplies the shared build tool code with Grunt's empty structure, task tree view,
 * listing settings dialog and file manager (the project's GruntfileManager). It turns a task set
 * into a Grunt run configuration derived from the template settings.
 */
package com.intellij.lang.javascript.buildTools.grunt;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.lang.javascript.buildTools.base.JsbtFileManager;
import com.intellij.lang.javascript.buildTools.base.JsbtFileStructure;
import com.intellij.lang.javascript.buildTools.base.JsbtTaskSet;
import com.intellij.lang.javascript.buildTools.base.JsbtTaskTreeView;
import com.intellij.lang.javascript.buildTools.base.JsbtService;
import com.intellij.lang.javascript.buildTools.base.JsbtUtil;
import com.intellij.lang.javascript.buildTools.grunt.rc.GruntConfigurationType;
import com.intellij.lang.javascript.buildTools.grunt.rc.GruntRunConfiguration;
import com.intellij.lang.javascript.buildTools.grunt.rc.GruntRunSettings;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * Grunt as a build tool of a project: its build files are the Gruntfiles.
 */
@Service(Service.Level.PROJECT)
public final class GruntService extends JsbtService {
  /**
   * The base name used both by detection and by isBuildfile, so the two agree on what counts as a
   * Gruntfile.
   */
  private static final String GRUNTFILE = "Gruntfile";
  private static final String[] EXTENSIONS = {"js", "coffee"};

  public GruntService(@NotNull Project project) {
    super(project);
  }

  public static @NotNull GruntService getInstance(@NotNull Project project) {
    return project.getService(GruntService.class);
  }

  /** The Gruntfiles at the top of the content roots and elsewhere in the project's own files. */
  public @NotNull List<VirtualFile> detectAllBuildfiles() {
    return JsbtUtil.detectAllBuildfiles(myProject, GRUNTFILE, new String[]{GRUNTFILE}, EXTENSIONS);
  }

  /**
   * Takes the first content-root match in the order JsbtUtil returns, or null when there is none.
   */
  public @Nullable VirtualFile detectFirstBuildfileInContentRoots(boolean webModulesOnly) {
    List<VirtualFile> gruntfiles = JsbtUtil.detectAllBuildfilesInContentRoots(myProject, webModulesOnly, GRUNTFILE, EXTENSIONS, false);
    return gruntfiles.isEmpty() ? null : gruntfiles.get(0);
  }

  @Override
  public @NotNull JsbtFileStructure createEmptyFileStructure(@NotNull VirtualFile buildfile) {
    // The empty structure the task tree shows for a Gruntfile whose tasks have not been listed
    // yet.
    return new GruntfileStructure(buildfile);
  }

  @Override
  public @NotNull JsbtTaskTreeView createTaskTreeView(@Nullable String layoutPlace) {
    return new GruntTaskTreeView(this, myProject, layoutPlace);
  }

  @Override
  public void showTaskListingSettingsDialog(@Nullable VirtualFile buildfile) {
    new GruntTaskListingSettingsDialog(myProject, buildfile).show();
  }

  @Override
  public boolean isBuildfile(@NotNull VirtualFile file) {
    // Directories are rejected even when named like a Gruntfile, for example a folder called
    // "Gruntfile.js".
    return !file.isDirectory() && JsbtUtil.isFilenameMatched(file.getNameSequence(), GRUNTFILE, EXTENSIONS);
  }

  @Override
  public @NotNull JsbtFileManager getFileManager() {
    // The project's GruntfileManager service, which also finds the Gruntfiles through
    // detectAllBuildfiles.
    return GruntfileManager.getInstance(myProject);
  }

  @Override
  public @NotNull RunConfiguration createRunConfiguration(@NotNull JsbtTaskSet taskSet) {
    // Starts from the template run settings, so anything not set here keeps the template's value.
    // The Gruntfile path, task names and arguments come from the task set.
    GruntRunConfiguration configuration = new GruntRunConfiguration(myProject, GruntConfigurationType.getInstance(), null);
    configuration.setRunSettings(GruntRunSettings.builder(GruntRunConfiguration.getTemplateRunSettings(myProject))
                                   .setGruntfilePath(taskSet.getStructure().getBuildfile().getPath())
                                   .setTasks(taskSet.getTaskNames())
                                   .setArguments(taskSet.getArguments())
                                   .build());
    configuration.setGeneratedName();
    return configuration;
  }
}
