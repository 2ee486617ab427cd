/*
 * Builds the form for a Gulp run configuration, with rows for the gulpfile, tasks, arguments, Node
 * interpreter, Node options, gulp package and environment variables. resetEditorFrom copies a
 * GulpRunSettings into the fields. getCurrentSettings reads them back into a newly built settings
 * object and also records the chosen gulp package for the project. The tasks field suggests task
 * names from the gulpfile currently typed in the gulpfile field, loading them lazily when its
 * popup opens. Dialog width is fitted to the content only when the panel is hosted by a
 * single-configurable dialog or GulpBeforeRunTaskDialog.
 */
package com.intellij.lang.javascript.buildTools.gulp.rc;

import com.intellij.execution.configuration.EnvironmentVariablesTextFieldWithBrowseButton;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterField;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.javascript.nodejs.util.NodePackageField;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.buildTools.base.ComponentWithEmptyBrowseButton;
import com.intellij.lang.javascript.buildTools.base.JsbtFileStructure;
import com.intellij.lang.javascript.buildTools.base.JsbtTaskFetchException;
import com.intellij.lang.javascript.buildTools.base.JsbtUtil;
import com.intellij.lang.javascript.buildTools.gulp.GulpService;
import com.intellij.lang.javascript.buildTools.gulp.GulpUtil;
import com.intellij.lang.javascript.buildTools.gulp.GulpfileManager;
import com.intellij.lang.javascript.buildTools.gulp.GulpfileStructure;
import com.intellij.lang.javascript.buildTools.gulp.beforeRun.GulpBeforeRunTaskDialog;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.options.ex.SingleConfigurableEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.PopupMenuListenerAdapter;
import com.intellij.ui.RawCommandLineEditor;
import com.intellij.ui.TextFieldWithHistory;
import com.intellij.ui.TextFieldWithHistoryWithBrowseButton;
import com.intellij.util.CatchingConsumer;
import com.intellij.util.execution.ParametersListUtil;
import com.intellij.util.ui.FormBuilder;
import com.intellij.util.ui.SwingHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.event.PopupMenuEvent;

import org.jetbrains.annotations.NotNull;

public class GulpRunConfigurationEditor extends SettingsEditor<GulpRunConfiguration> {
  private static final Logger LOG = Logger.getInstance(GulpRunConfigurationEditor.class);

  private final Project myProject;
  private final TextFieldWithHistoryWithBrowseButton myGulpfileTextFieldWithBrowseButton;
  private final TextFieldWithHistory myTasksField;
  private final RawCommandLineEditor myArguments;
  private final NodeJsInterpreterField myNodeInterpreterField;
  private final RawCommandLineEditor myNodeOptionsEditor;
  private final NodePackageField myGulpPackageField;
  private final EnvironmentVariablesTextFieldWithBrowseButton myEnvVarsComponent;

  private final JPanel myPanel;

  public GulpRunConfigurationEditor(@NotNull Project project) {
    myProject = project;
    myGulpfileTextFieldWithBrowseButton = createGulpfileFieldWithBrowseButton(project);
    myTasksField = createTasksField();
    myArguments = new RawCommandLineEditor();
    myNodeInterpreterField = new NodeJsInterpreterField(project, false);
    myNodeOptionsEditor = createNodeOptionsEditor();
    myGulpPackageField = new NodePackageField(myNodeInterpreterField, GulpUtil.GULP, null);
    myEnvVarsComponent = new EnvironmentVariablesTextFieldWithBrowseButton();

    // The separator splits the Gulp-specific rows from the Node rows, with an extra gap of 8 above
    // the separator and above the interpreter row.
    myPanel = FormBuilder.createFormBuilder()
      .setAlignLabelOnRight(false).setHorizontalGap(10).setVerticalGap(4)
      .addLabeledComponent(JavaScriptBundle.message("gulp.rc.gulpfile.label"), myGulpfileTextFieldWithBrowseButton)
      .addLabeledComponent(JavaScriptBundle.message("gulp.rc.tasks.label"), ComponentWithEmptyBrowseButton.wrap(myTasksField))
      .addLabeledComponent(JavaScriptBundle.message("gulp.rc.arguments.label"), myArguments)
      .addComponent(new JSeparator(), 8)
      .addLabeledComponent(NodeJsInterpreterField.getLabelTextForComponent(), myNodeInterpreterField, 8)
      .addLabeledComponent(JavaScriptBundle.message("gulp.rc.nodeOptions.label"), myNodeOptionsEditor)
      .addLabeledComponent(JavaScriptBundle.message("gulp.rc.gulpPackage.label"), myGulpPackageField)
      .addLabeledComponent(JavaScriptBundle.message("gulp.rc.environmentVariables.label"), myEnvVarsComponent)
      .getPanel();
  }

  @NotNull
  public static RawCommandLineEditor createNodeOptionsEditor() {
    return new RawCommandLineEditor();
  }

  @NotNull
  private static TextFieldWithHistoryWithBrowseButton createGulpfileFieldWithBrowseButton(@NotNull final Project project) {
    FileChooserDescriptor fileChooserDescriptor = FileChooserDescriptorFactory.createSingleFileNoJarsDescriptor()
      .withTitle(JavaScriptBundle.message("gulp.rc.gulpfile.browseDialogTitle"));
    TextFieldWithHistoryWithBrowseButton component =
      SwingHelper.createTextFieldWithHistoryWithBrowseButton(project, fileChooserDescriptor, () -> {
        // Suggestions list every detected build file, converted to system-dependent separators and
        // sorted alphabetically, so the history order does not depend on detection order.
        Collection<VirtualFile> gulpfiles = GulpService.getInstance(project).detectAllBuildfiles();
        List<String> gulpfilePaths = new ArrayList<String>();
        for (VirtualFile gulpfile : gulpfiles) {
          gulpfilePaths.add(FileUtil.toSystemDependentName(gulpfile.getPath()));
        }
        Collections.sort(gulpfilePaths);
        return gulpfilePaths;
      });
    return component;
  }

  @NotNull
  private TextFieldWithHistory createTasksField() {
    final TextFieldWithHistory field = new TextFieldWithHistory();
    field.setMinimumAndPreferredWidth(0);
    field.setHistorySize(-1);
    JsbtUtil.enableExpandingWithLazyHistoryLoading(field);

    // Holds the gulpfile whose task names were last requested, so reopening the popup for the same
    // file does not reload them.
    final Ref<VirtualFile> lastGulpfileRef = Ref.create();
    field.addPopupMenuListener(new PopupMenuListenerAdapter() {
      @Override
      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        // The typed text is looked up as it stands, so a path with no matching local file falls
        // into the clearing branch below.
        VirtualFile gulpfile = LocalFileSystem.getInstance().findFileByPath(myGulpfileTextFieldWithBrowseButton.getChildComponent().getText());
        // A missing, invalid or directory path clears the suggestions and forgets the last file,
        // so a later valid path, even the same one, loads its tasks again.
        if (gulpfile == null || !gulpfile.isValid() || gulpfile.isDirectory()) {
          SwingHelper.setHistory(field, Collections.<String>emptyList(), false);
          lastGulpfileRef.set(null);
          return;
        }

        if (gulpfile.equals(lastGulpfileRef.get())) {
          return;
        }
        // The file is recorded before loading. If the fetch later fails, the ref keeps this file,
        // so the same path is not retried until it changes or becomes unusable.
        lastGulpfileRef.set(gulpfile);

        GulpfileManager gulpfileManager = GulpfileManager.getInstance(myProject);
        // A cached structure fills the suggestions at once; otherwise the structure is fetched and
        // the consumer fills or clears them when the result arrives.
        GulpfileStructure structure = gulpfileManager.getCachedStructure(gulpfile);
        if (structure != null) {
          SwingHelper.setHistory(field, JsbtUtil.encodeNames(structure.getTaskNames()), false);
        }
        else {
          gulpfileManager.fetchStructure(gulpfile, new CatchingConsumer<JsbtFileStructure, JsbtTaskFetchException>() {
            @Override
            public void consume(JsbtFileStructure structure) {
              field.setHistory(JsbtUtil.encodeNames(structure.getTaskNames()));
            }

            @Override
            public void consume(JsbtTaskFetchException e) {
              // On failure the suggestions are emptied and the error is logged with the gulpfile
              // path.
              SwingHelper.setHistory(field, Collections.<String>emptyList(), false);
              LOG.warn("Cannot load gulp tasks for " + gulpfile.getPath(), e);
            }
          });
        }
      }
    });
    return field;
  }

  @NotNull
  @Override
  public JComponent createEditor() {
    return myPanel;
  }

  @Override
  protected void resetEditorFrom(@NotNull GulpRunConfiguration gulpRc) {
    // Delegates to the settings overload so the dialog and the run configuration share one filling
    // path.
    resetEditorFrom(gulpRc.getRunSettings());
  }

  public void resetEditorFrom(@NotNull GulpRunSettings runSettings) {
    NodeJsInterpreterRef interpreterRef = runSettings.getInterpreterRef();
    VirtualFile gulpfile = runSettings.getGulpfile();
    // The gulp package is derived from the resolved interpreter and the gulpfile before any field
    // changes.
    NodePackage gulpPackage = GulpUtil.getGulpPackage(myProject, interpreterRef.resolve(myProject), gulpfile);
    myNodeInterpreterField.setInterpreterRef(interpreterRef);
    myNodeOptionsEditor.setText(runSettings.getNodeOptions());
    myGulpPackageField.setSelected(gulpPackage);
    myGulpfileTextFieldWithBrowseButton.setTextAndAddToHistory(runSettings.getGulpfilePath());
    // Task names are joined as command-line parameters, so a name with spaces is quoted; for
    // example, build and my task become build "my task", which getCurrentSettings parses back into
    // the same two names.
    myTasksField.setTextAndAddToHistory(ParametersListUtil.join(runSettings.getTasks()));
    myArguments.setText(runSettings.getArguments());
    myEnvVarsComponent.setData(runSettings.getEnvData());
    // Runs last so the preferred widths fit the text just placed in the fields.
    updatePreferredWidth();
  }

  private void updatePreferredWidth() {
    // findInstance looks for the dialog that contains the panel; when the panel is in no dialog,
    // or in any other kind, no size is changed.
    DialogWrapper dialogWrapper = DialogWrapper.findInstance(myPanel);
    if (dialogWrapper instanceof SingleConfigurableEditor || dialogWrapper instanceof GulpBeforeRunTaskDialog) {
      SwingHelper.setPreferredWidthToFitText(myGulpfileTextFieldWithBrowseButton);
      myNodeInterpreterField.setPreferredWidthToFitText();
      myGulpPackageField.setPreferredWidthToFitText();
      // Resizing is deferred until after the pending layout, and ModalityState.any() lets it run
      // while a modal dialog is open.
      ApplicationManager.getApplication().invokeLater(() -> {
        SwingHelper.adjustDialogSizeToFitPreferredSize(dialogWrapper);
      }, ModalityState.any());
    }
  }

  @Override
  protected void applyEditorTo(@NotNull GulpRunConfiguration gulpRc) throws ConfigurationException {
    // Replaces the configuration's settings as a whole with what the fields currently hold.
    gulpRc.setRunSettings(getCurrentSettings());
  }

  @NotNull
  public GulpRunSettings getCurrentSettings() {
    // Every read stores the selected gulp package for the project, including each validation pass
    // of GulpBeforeRunTaskDialog, not only when the settings are applied.
    GulpUtil.setGulpPackage(myProject, myGulpPackageField.getSelected());
    GulpRunSettings.Builder builder = new GulpRunSettings.Builder();
    builder.setInterpreterRef(myNodeInterpreterField.getInterpreterRef());
    builder.setNodeOptions(myNodeOptionsEditor.getText());
    builder.setGulpfilePath(myGulpfileTextFieldWithBrowseButton.getChildComponent().getText());
    // Blank or whitespace-only text yields an empty task list instead of being parsed; for
    // example, "  " gives no tasks, while build "my task" gives build and my task.
    List<String> tasks = Collections.emptyList();
    String tasksText = myTasksField.getText();
    if (!StringUtil.isEmptyOrSpaces(tasksText)) {
      tasks = ParametersListUtil.parse(tasksText);
    }
    builder.setTasks(tasks);
    builder.setArguments(myArguments.getText());
    builder.setEnvData(myEnvVarsComponent.getData());
    return builder.build();
  }
}
