/*
 * Shows the npm run configuration editor in a dialog, filled from the given settings, and reads
 * the edited settings back from it.
 */
package com.intellij.lang.javascript.buildTools.npm.beforeRun;

import com.intellij.lang.javascript.buildTools.npm.rc.NpmRunConfigurationEditor;
import com.intellij.lang.javascript.buildTools.npm.rc.NpmRunSettings;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.Disposer;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/**
 * The dialog that edits the npm command a before-run task runs, with the npm run configuration's editor.
 */
public class NpmBeforeRunTaskDialog extends DialogWrapper {
  private final NpmRunConfigurationEditor myEditor;

  public NpmBeforeRunTaskDialog(@NotNull Project project, @NotNull NpmRunSettings settings) {
    super(project);
    myEditor = new NpmRunConfigurationEditor(project);
    // Registered with the dialog's disposable, so the editor is disposed together with the dialog.
    Disposer.register(getDisposable(), myEditor);
    init();
    // Runs after init(), which builds the editor's panel through createCenterPanel, so the
    // component exists when it is filled.
    myEditor.resetEditorFrom(settings);
  }

  @Override
  protected @NotNull JComponent createCenterPanel() {
    return myEditor.createEditor();
  }

  /**
   * Reads the editor's state at each call rather than keeping a copy.
   */
  public @NotNull NpmRunSettings getSettings() {
    return myEditor.getCurrentSettings();
  }
}
