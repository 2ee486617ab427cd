/*
 * A form for Grunt run settings: resetEditorFrom fills its fields from a GruntRunSettings, and
 * getCurrentSettings builds a new one from them. The platform's overrides take a whole
 * GruntRunConfiguration and only pass its settings on to the public overloads, so the form can
 * also be used with bare settings. The grunt-cli package is not part of those settings. Filling
 * the form looks it up for the project, interpreter and Gruntfile, and reading the form stores the
 * selection for the whole project.
 */
package com.intellij.lang.javascript.buildTools.grunt.rc;

import com.intellij.execution.configuration.EnvironmentVariablesTextFieldWithBrowseButton;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterField;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import com.intellij.javascript.nodejs.util.NodePackageField;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.buildTools.base.ComponentWithEmptyBrowseButton;
import com.intellij.lang.javascript.buildTools.grunt.GruntService;
import com.intellij.lang.javascript.buildTools.grunt.GruntUtil;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.RawCommandLineEditor;
import com.intellij.ui.TextFieldWithHistory;
import com.intellij.ui.TextFieldWithHistoryWithBrowseButton;
import com.intellij.util.execution.ParametersListUtil;
import com.intellij.util.ui.FormBuilder;
import com.intellij.util.ui.SwingHelper;

import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.jetbrains.annotations.NotNull;

/**
 * Edits Grunt run settings for a run configuration and for the before-run task dialog.
 */
public class GruntRunConfigurationEditor extends SettingsEditor<GruntRunConfiguration> {
  private final Project myProject;
  private final TextFieldWithHistoryWithBrowseButton myGruntfileField;
  private final TextFieldWithHistory myTasksField;
  private final RawCommandLineEditor myArguments;
  private final NodeJsInterpreterField myNodeInterpreterField;
  private final RawCommandLineEditor myNodeOptionsEditor;
  private final NodePackageField myGruntCliPackageField;
  private final EnvironmentVariablesTextFieldWithBrowseButton myEnvVarsComponent;
  private final JPanel myPanel;

  public GruntRunConfigurationEditor(@NotNull Project project) {
    myProject = project;
    FileChooserDescriptor descriptor = FileChooserDescriptorFactory.createSingleFileNoJarsDescriptor();
    // History offers every detected Gruntfile in system-dependent form, sorted by path.
    myGruntfileField = SwingHelper.createTextFieldWithHistoryWithBrowseButton(project, descriptor, () ->
      GruntService.getInstance(project).detectAllBuildfiles().stream().map(gruntfile -> FileUtil.toSystemDependentName(gruntfile.getPath()))
        .sorted().toList());
    myTasksField = new TextFieldWithHistory();
    myArguments = new RawCommandLineEditor();
    myNodeInterpreterField = new NodeJsInterpreterField(project, false);
    // Built through the public static factory so a Node options field elsewhere can be made the
    // same way.
    myNodeOptionsEditor = createNodeOptionsEditor();
    // The Gruntfile lambda runs when the package field asks, so it sees the path typed at that
    // moment; it gives null when no file is at that path.
    myGruntCliPackageField = new NodePackageField(myNodeInterpreterField, GruntUtil.GRUNT,
                                                  () -> LocalFileSystem.getInstance().findFileByPath(myGruntfileField.getChildComponent().getText()));
    myEnvVarsComponent = new EnvironmentVariablesTextFieldWithBrowseButton();

    // Labels stay left of their fields; the extra top gap of 8 before the separator and the
    // interpreter row sets the Node.js rows apart from the Grunt rows.
    myPanel = FormBuilder.createFormBuilder()
      .setAlignLabelOnRight(false).setHorizontalGap(10).setVerticalGap(4)
      .addLabeledComponent(JavaScriptBundle.message("grunt.rc.gruntfile.label"), myGruntfileField)
      .addLabeledComponent(JavaScriptBundle.message("grunt.rc.tasks.label"), ComponentWithEmptyBrowseButton.wrap(myTasksField))
      .addLabeledComponent(JavaScriptBundle.message("grunt.rc.arguments.label"), myArguments)
      .addComponent(new JSeparator(), 8)
      .addLabeledComponent(NodeJsInterpreterField.getLabelTextForComponent(), myNodeInterpreterField, 8)
      .addLabeledComponent(JavaScriptBundle.message("grunt.rc.nodeOptions.label"), myNodeOptionsEditor)
      .addLabeledComponent(JavaScriptBundle.message("grunt.rc.gruntCliPackage.label"), myGruntCliPackageField)
      .addLabeledComponent(JavaScriptBundle.message("grunt.rc.environmentVariables.label"), myEnvVarsComponent)
      .getPanel();
  }

  public static @NotNull RawCommandLineEditor createNodeOptionsEditor() {
    return new RawCommandLineEditor();
  }

  @Override
  public @NotNull JComponent createEditor() {
    return myPanel;
  }

  @Override
  protected void resetEditorFrom(@NotNull GruntRunConfiguration configuration) {
    resetEditorFrom(configuration.getRunSettings());
  }

  /**
   * The package is found from the project, the resolved interpreter and the Gruntfile, which is
   * looked up by its system-independent path and is null when no file is there.
   */
  public void resetEditorFrom(@NotNull GruntRunSettings runSettings) {
    NodeJsInterpreterRef interpreterRef = runSettings.getInterpreterRef();
    VirtualFile gruntfile = LocalFileSystem.getInstance().findFileByPath(runSettings.getGruntfileSystemIndependentPath());
    myNodeInterpreterField.setInterpreterRef(interpreterRef);
    myNodeOptionsEditor.setText(runSettings.getNodeOptions());
    myGruntCliPackageField.setSelected(GruntUtil.getGruntPackage(myProject, interpreterRef.resolve(myProject), gruntfile).getGruntCliPackage());
    myGruntfileField.setTextAndAddToHistory(runSettings.getGruntfilePath());
    // Tasks are joined into one command-line string, quoting names that contain spaces, so parse
    // in getCurrentSettings splits them back into the same list.
    myTasksField.setTextAndAddToHistory(ParametersListUtil.join(runSettings.getTasks()));
    myArguments.setText(runSettings.getArguments());
    myEnvVarsComponent.setData(runSettings.getEnvData());
  }

  @Override
  protected void applyEditorTo(@NotNull GruntRunConfiguration configuration) {
    configuration.setRunSettings(getCurrentSettings());
  }

  /**
   * Not a pure read: it first stores the selected grunt-cli package for the project, so each call
   * changes project state, including one made just to inspect the form.
   */
  public @NotNull GruntRunSettings getCurrentSettings() {
    GruntUtil.setGruntPackage(myProject, myGruntCliPackageField.getSelected());
    String tasksText = myTasksField.getText();
    // Blank text gives no tasks; other text is split like a command line, so build "dist all"
    // gives two tasks, build and dist all.
    List<String> tasks = StringUtil.isEmptyOrSpaces(tasksText) ? Collections.emptyList() : ParametersListUtil.parse(tasksText);
    // The Gruntfile path goes in exactly as typed; GruntRunSettings converts it to
    // system-independent form only when that form is asked for.
    return new GruntRunSettings.Builder()
      .setGruntfilePath(myGruntfileField.getChildComponent().getText())
      .setTasks(tasks)
      .setArguments(myArguments.getText())
      .setInterpreterRef(myNodeInterpreterField.getInterpreterRef())
      .setNodeOptions(myNodeOptionsEditor.getText())
      .setEnvData(myEnvVarsComponent.getData())
      .build();
  }
}
