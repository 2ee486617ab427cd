/*
 * Lets the user edit the Node interpreter, Node options, grunt-cli package and environment
 * variables that are used when listing Grunt tasks. The constructor fills the fields from the
 * project's template Grunt run settings and from the stored Grunt package, then builds the dialog.
 * Validation runs as fields change: the interpreter is checked first, then the package. On OK, the
 * package is saved through GruntUtil and the template run settings are rebuilt from the edited
 * fields before the dialog closes.
 */
package com.intellij.lang.javascript.buildTools.grunt;

import com.intellij.execution.configuration.EnvironmentVariablesTextFieldWithBrowseButton;
import com.intellij.javascript.nodejs.interpreter.NodeInterpreterUtil;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterField;
import com.intellij.javascript.nodejs.util.NodePackageField;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.buildTools.grunt.rc.GruntNonSharedSettings;
import com.intellij.lang.javascript.buildTools.grunt.rc.GruntRunConfiguration;
import com.intellij.lang.javascript.buildTools.grunt.rc.GruntRunConfigurationEditor;
import com.intellij.lang.javascript.buildTools.grunt.rc.GruntRunSettings;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.RawCommandLineEditor;
import com.intellij.ui.scale.JBUIScale;
import com.intellij.util.ui.FormBuilder;
import com.intellij.util.ui.SwingHelper;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GruntTaskListingSettingsDialog extends DialogWrapper {

  private final NodeJsInterpreterField myNodeInterpreterField;
  private final RawCommandLineEditor myNodeOptionsEditor;
  private final NodePackageField myGruntCliPackageField;
  private final EnvironmentVariablesTextFieldWithBrowseButton myEnvVarsComponent;
  private final JPanel myPanel;
  private final Project myProject;

  protected GruntTaskListingSettingsDialog(@NotNull Project project, @Nullable VirtualFile contextGruntfile) {
    super(project, false);
    myProject = project;

    setTitle(JavaScriptBundle.message("dialog.title.grunt.settings"));

    myNodeInterpreterField = new NodeJsInterpreterField(project, false);
    myNodeOptionsEditor = GruntRunConfigurationEditor.createNodeOptionsEditor();
    // The package field is bound to the interpreter field, so its candidates depend on the chosen
    // interpreter; the supplier gives back the constructor's gruntfile, which may be null.
    myGruntCliPackageField = new NodePackageField(myNodeInterpreterField, GruntUtil.GRUNT, () -> contextGruntfile);
    myEnvVarsComponent = new EnvironmentVariablesTextFieldWithBrowseButton();

    myPanel = FormBuilder.createFormBuilder()
      .setAlignLabelOnRight(false)
      .setHorizontalGap(10)
      .setVerticalGap(4)
      .addLabeledComponent(NodeJsInterpreterField.getLabelTextForComponent(), myNodeInterpreterField)
      .addLabeledComponent(JavaScriptBundle.message("grunt.rc.nodeOptions.label"), myNodeOptionsEditor)
      .addLabeledComponent(JavaScriptBundle.message("grunt.rc.gruntCliPackage.label"), myGruntCliPackageField)
      .addLabeledComponent(JavaScriptBundle.message("grunt.rc.environmentVariables.label"), myEnvVarsComponent)
      .addComponentFillVertically(new JPanel(), 0)
      .getPanel();

    // The fields show the template run settings, so they match what new Grunt run configurations
    // start with. The package is instead looked up through GruntUtil, using the template's
    // interpreter resolved now and the context gruntfile.
    GruntRunSettings templateRunSettings = GruntRunConfiguration.getTemplateRunSettings(project);
    myNodeInterpreterField.setInterpreterRef(templateRunSettings.getInterpreterRef());
    NodeJsInterpreter interpreter = templateRunSettings.getInterpreterRef().resolve(project);
    GruntNonSharedSettings settings = GruntUtil.getGruntPackage(project, interpreter, contextGruntfile);
    myGruntCliPackageField.setSelected(settings.getGruntCliPackage());
    myNodeOptionsEditor.setText(templateRunSettings.getNodeOptions());
    myEnvVarsComponent.setData(templateRunSettings.getEnvData());

    // This runs before init(), which builds the dialog from createCenterPanel, so the widths are
    // set before the first layout.
    configurePreferredWidth();

    init();
  }

  /**
   * Both fields first widen to fit their text. If the wider of the two is still under the minimum,
   * only the interpreter field is widened to it. For example, widths of 180 and 220 at scale 1
   * give a max of 220, which is under 300, so the interpreter field is set to 300.
   */
  private void configurePreferredWidth() {
    myNodeInterpreterField.setPreferredWidthToFitText();
    myGruntCliPackageField.setPreferredWidthToFitText();

    int prefWidth = Math.max(myNodeInterpreterField.getPreferredSize().width, myGruntCliPackageField.getPreferredSize().width);

    // The 300 is scaled for HiDPI, so at scale 2 it becomes 600.
    int minWidth = JBUIScale.scale(300);
    if (prefWidth < minWidth) {
      SwingHelper.setPreferredWidth(myNodeInterpreterField, minWidth);
    }
  }

  @Override
  protected boolean postponeValidation() {
    // Returning false makes validation run while the user edits, instead of waiting until OK is
    // first pressed.
    return false;
  }

  @Override
  protected @Nullable JComponent createCenterPanel() {
    return myPanel;
  }

  @Override
  public @Nullable JComponent getPreferredFocusedComponent() {
    return myNodeInterpreterField;
  }

  @Override
  protected @Nullable ValidationInfo doValidate() {
    String interpreterError = NodeInterpreterUtil.validateAndGetErrorMessage(myNodeInterpreterField.getInterpreter());
    if (interpreterError != null) {
      return new ValidationInfo(interpreterError, myNodeInterpreterField);
    }

    // The error message names the first package name from the GRUNT descriptor.
    String gruntCliPackageError = myGruntCliPackageField.getSelected().getErrorMessage(GruntUtil.GRUNT.getPackageNames().get(0));
    if (gruntCliPackageError != null) {
      return new ValidationInfo(gruntCliPackageError, myGruntCliPackageField.getEditorComponent());
    }
    return null;
  }

  @Override
  protected void doOKAction() {
    // Settings are written before super.doOKAction closes the dialog.
    apply();
    super.doOKAction();
  }

  /**
   * The Grunt package is stored on its own. The run settings are copied from the current template,
   * so fields this dialog does not edit are kept, and only the interpreter, Node options and
   * environment data are replaced.
   */
  private void apply() {
    GruntUtil.setGruntPackage(myProject, myGruntCliPackageField.getSelected());

    GruntRunSettings templateRunSettings = GruntRunConfiguration.getTemplateRunSettings(myProject);
    GruntRunSettings.Builder builder = GruntRunSettings.builder(templateRunSettings);
    builder.setInterpreterRef(myNodeInterpreterField.getInterpreterRef());
    builder.setNodeOptions(myNodeOptionsEditor.getText());
    builder.setEnvData(myEnvVarsComponent.getData());
    GruntRunConfiguration.setTemplateRunSettings(myProject, builder.build());
  }
}
