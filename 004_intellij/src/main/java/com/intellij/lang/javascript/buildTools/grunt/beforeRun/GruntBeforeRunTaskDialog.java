/*
 * A modal dialog for editing the Grunt settings of a before-run task. It hosts a
 * GruntRunConfigurationEditor whose disposal is tied to the dialog. The constructor fills in an
 * empty Gruntfile path with the first buildfile found in the content roots. doValidate re-checks
 * the editor's current settings and shows any error message inline.
 */
package com.intellij.lang.javascript.buildTools.grunt.beforeRun;

import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.buildTools.grunt.GruntService;
import com.intellij.lang.javascript.buildTools.grunt.rc.GruntRunConfiguration;
import com.intellij.lang.javascript.buildTools.grunt.rc.GruntRunConfigurationEditor;
import com.intellij.lang.javascript.buildTools.grunt.rc.GruntRunSettings;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GruntBeforeRunTaskDialog extends DialogWrapper {

  @NotNull
  private final Project myProject;

  @NotNull
  private final GruntRunConfigurationEditor myEditor;

  public GruntBeforeRunTaskDialog(@NotNull Project project, @NotNull GruntRunSettings settings) {
    super(project);
    myProject = project;
    myEditor = new GruntRunConfigurationEditor(project);
    // Registering the editor under the dialog's disposable means the editor is disposed along with
    // the dialog.
    Disposer.register(getDisposable(), myEditor);
    setTitle(JavaScriptBundle.message("grunt.task.title"));
    // init() builds the UI through createCenterPanel, so the editor component exists before
    // resetEditorFrom fills it.
    init();
    if (settings.getGruntfileSystemIndependentPath().isEmpty()) {
      VirtualFile gruntfile = GruntService.getInstance(project).detectFirstBuildfileInContentRoots(false);
      if (gruntfile != null) {
        // Only the Gruntfile path changes; every other setting is copied through the Builder.
        settings = new GruntRunSettings.Builder(settings).setGruntfilePath(gruntfile.getPath()).build();
      }
    }
    myEditor.resetEditorFrom(settings);
  }

  @Nullable
  @Override
  protected JComponent createCenterPanel() {
    return myEditor.createEditor();
  }

  /**
   * Reads from the editor on each call, so the result reflects edits the user has not yet
   * confirmed.
   */
  public GruntRunSettings getSettings() {
    return myEditor.getCurrentSettings();
  }

  @Nullable
  @Override
  protected ValidationInfo doValidate() {
    try {
      // Returning null means the input is valid. Any configuration error becomes a ValidationInfo
      // carrying its message.
      GruntRunConfiguration.checkRunSettings(myProject, getSettings());
    }
    catch (RuntimeConfigurationError e) {
      return new ValidationInfo(e.getMessage());
    }
    return null;
  }
}
