/*
 * A project service that tells the shared build-tools code how gulp works: which files are
 * gulpfiles, where to find them, which tree and file manager show and list their tasks, and how a
 * set of tasks becomes a run configuration. A gulpfile is a file, not a directory, named
 * "gulpfile" with one of four extensions. JsbtUtil does the searching and name matching with those
 * values.
 */
package com.intellij.lang.javascript.buildTools.gulp;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.lang.javascript.buildTools.base.JsbtFileManager;
import com.intellij.lang.javascript.buildTools.base.JsbtFileStructure;
import com.intellij.lang.javascript.buildTools.base.JsbtTaskSet;
import com.intellij.lang.javascript.buildTools.base.JsbtTaskTreeView;
import com.intellij.lang.javascript.buildTools.base.JsbtService;
import com.intellij.lang.javascript.buildTools.base.JsbtUtil;
import com.intellij.lang.javascript.buildTools.gulp.rc.GulpConfigurationType;
import com.intellij.lang.javascript.buildTools.gulp.rc.GulpRunConfiguration;
import com.intellij.lang.javascript.buildTools.gulp.rc.GulpRunSettings;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * gulp as a build tool of a project: its build files are the gulpfiles.
 */
@Service(Service.Level.PROJECT)
public final class GulpService extends JsbtService {
  private static final String GULPFILE = "gulpfile";
  private static final String[] EXTENSIONS = {"js", "cjs", "mjs", "ts"};

  public GulpService(@NotNull Project project) {
    super(project);
  }

  public static @NotNull GulpService getInstance(@NotNull Project project) {
    return project.getService(GulpService.class);
  }

  /** The gulpfiles at the top of the content roots and elsewhere in the project's own files. */
  public @NotNull List<VirtualFile> detectAllBuildfiles() {
    return JsbtUtil.detectAllBuildfiles(myProject, GULPFILE, new String[]{GULPFILE}, EXTENSIONS);
  }

  public @Nullable VirtualFile detectFirstBuildfileInContentRoots(boolean webModulesOnly) {
    // Returns the first gulpfile in the order JsbtUtil gives them, or null when it finds none;
    // webModulesOnly is passed through unchanged.
    List<VirtualFile> gulpfiles = JsbtUtil.detectAllBuildfilesInContentRoots(myProject, webModulesOnly, GULPFILE, EXTENSIONS, false);
    return gulpfiles.isEmpty() ? null : gulpfiles.get(0);
  }

  @Override
  public @NotNull JsbtFileStructure createEmptyFileStructure(@NotNull VirtualFile buildfile) {
    // Starts with no task names, so the tree view shows its placeholder child for this gulpfile.
    return new GulpfileStructure(buildfile, List.of());
  }

  @Override
  public @NotNull JsbtTaskTreeView createTaskTreeView(@Nullable String layoutPlace) {
    return new GulpTaskTreeView(this, myProject, layoutPlace);
  }

  @Override
  public boolean isBuildfile(@NotNull VirtualFile file) {
    // Directories are ruled out before the name is checked, so a folder named gulpfile.js never
    // counts.
    return !file.isDirectory() && JsbtUtil.isFilenameMatched(file.getNameSequence(), GULPFILE, EXTENSIONS);
  }

  @Override
  public @NotNull JsbtFileManager getFileManager() {
    return GulpfileManager.getInstance(myProject);
  }

  @Override
  public @NotNull RunConfiguration createRunConfiguration(@NotNull JsbtTaskSet taskSet) {
    GulpRunConfiguration configuration = new GulpRunConfiguration(myProject, GulpConfigurationType.getInstance(), null);
    // Only gulpfile, tasks and arguments are set; interpreter, Node options and environment keep
    // the Builder defaults, and setGulpfilePath makes the path system-independent.
    configuration.setRunSettings(new GulpRunSettings.Builder()
                                   .setGulpfilePath(taskSet.getStructure().getBuildfile().getPath())
                                   .setTasks(taskSet.getTaskNames())
                                   .setArguments(taskSet.getArguments())
                                   .build());
    // Runs after setRunSettings, so a name built from the configuration sees the chosen gulpfile
    // and tasks.
    configuration.setGeneratedName();
    return configuration;
  }
}
