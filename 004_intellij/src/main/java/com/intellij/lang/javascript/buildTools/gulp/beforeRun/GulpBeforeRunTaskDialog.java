/*
 * Shows a modal dialog that edits Gulp run settings by embedding GulpRunConfigurationEditor and
 * checking its values with the same rules a Gulp run configuration uses. The constructor ties the
 * editor's lifetime to the dialog and builds the dialog through init() before it fills the fields.
 * getSettings reads the live field values on every call, so validation and the caller both see
 * what is currently typed.
 */
package com.intellij.lang.javascript.buildTools.gulp.beforeRun;

import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.buildTools.gulp.GulpService;
import com.intellij.lang.javascript.buildTools.gulp.rc.GulpRunConfiguration;
import com.intellij.lang.javascript.buildTools.gulp.rc.GulpRunConfigurationEditor;
import com.intellij.lang.javascript.buildTools.gulp.rc.GulpRunSettings;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GulpBeforeRunTaskDialog extends DialogWrapper {
  @NotNull private final Project myProject;
  @NotNull private final GulpRunConfigurationEditor myEditor;

  public GulpBeforeRunTaskDialog(@NotNull Project project, @NotNull GulpRunSettings settings) {
    super(project);
    myProject = project;
    myEditor = new GulpRunConfigurationEditor(project);
    Disposer.register(getDisposable(), myEditor);
    setTitle(JavaScriptBundle.message("gulp.task.title"));
    init();

    // When no gulpfile path is set, the first build file detected in the project's content roots
    // is filled in; if none is found, the settings are shown unchanged.
    if (settings.getGulpfileSystemIndependentPath().isEmpty()) {
      VirtualFile gulpfile = GulpService.getInstance(project).detectFirstBuildfileInContentRoots(false);
      if (gulpfile != null) {
        settings = new GulpRunSettings.Builder(settings).setGulpfilePath(gulpfile.getPath()).build();
      }
    }
    // Filling the fields after init() means the editor panel already sits inside this dialog, so
    // the editor's width adjustment can find it.
    myEditor.resetEditorFrom(settings);
  }

  @Nullable
  @Override
  protected JComponent createCenterPanel() {
    return myEditor.createEditor();
  }

  public GulpRunSettings getSettings() {
    return myEditor.getCurrentSettings();
  }

  @Nullable
  @Override
  protected ValidationInfo doValidate() {
    // Returning null marks the input valid; a configuration error becomes the message shown under
    // the form.
    try {
      GulpRunConfiguration.checkRunSettings(myProject, getSettings());
      return null;
    }
    catch (RuntimeConfigurationError error) {
      return new ValidationInfo(error.getMessage());
    }
  }
}
