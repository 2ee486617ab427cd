/*
 * Builds the Flow settings form, which has an executable path field with history and a browse
 * button plus three check boxes, and converts between that form and `FlowJSSettings`.
 * `setFlowSettings` copies stored values into the controls and `getFlowSettings` builds a new
 * settings object from them. Edits to the path field and changes to the type-checking box both
 * call `updateEnabled`, which keeps the dependent boxes disabled until their prerequisites are
 * set. Possible Flow executables are detected lazily, on first use, and are then shared by the
 * path field's history list and the pre-fill done when the panel is shown.
 */
package com.intellij.lang.javascript.settings;

import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.flow.FlowJSServerService;
import com.intellij.lang.javascript.flow.FlowJSSettings;
import com.intellij.lang.javascript.flow.FlowJSSettingsManager;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.panel.ComponentPanelBuilder;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.TextFieldWithHistoryWithBrowseButton;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.ui.components.JBLabel;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.FormBuilder;
import com.intellij.util.ui.SwingHelper;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.NotNull;

final class FlowJSConfigurationPanel {
  private final JPanel myPanel;


  private final TextFieldWithHistoryWithBrowseButton myFlowExecutable;
  private final JCheckBox myTypeChecking;
  private final JCheckBox myOtherServices;
  private final JCheckBox myAutosaveCheckBox;
  private final Project myProject;
  /**
   * Detection runs only on the first `getValue()`, from either the path field's history supplier
   * or the `componentShown` pre-fill, and that result is reused after that.
   */
  private final NotNullLazyValue<FlowJSExecutables> myFlowExecutables;

  FlowJSConfigurationPanel(@NotNull Project project) {
    myProject = project;
    myFlowExecutables = NotNullLazyValue.lazy(() -> new FlowJSExecutables(FlowJSServerService.calcPossibleFlowExecutableFiles(myProject)));
    FileChooserDescriptor descriptor = FileChooserDescriptorFactory.createSingleFileOrFolderDescriptor()
      .withTitle(JavaScriptBundle.message("js.flow.settings.executable.dialog.title"));
    myFlowExecutable = SwingHelper.createTextFieldWithHistoryWithBrowseButton(
      project, descriptor, () -> myFlowExecutables.getValue().getPaths());
    // Every edit of the path text re-evaluates enablement, so clearing the path disables all three
    // check boxes.
    myFlowExecutable.getChildComponent().addDocumentListener(new DocumentAdapter() {
      @Override
      protected void textChanged(@NotNull DocumentEvent e) {
        updateEnabled();
      }
    });

    FlowJSSettings settings = FlowJSSettingsManager.getInstance(project).getState();
    myTypeChecking = new JBCheckBox(JavaScriptBundle.message("js.flow.enable.type.checking"), settings.isTypeCheckingEnabled());
    // A change listener can also fire on model changes other than selection; `updateEnabled` only
    // reads state, so extra calls do no harm.
    myTypeChecking.addChangeListener(e -> updateEnabled());
    myOtherServices = new JBCheckBox(JavaScriptBundle.message("js.flow.enable.other.services"), settings.isOtherServicesEnabled());

    myAutosaveCheckBox = new JBCheckBox(JavaScriptBundle.message("js.flow.settings.auto.save"), settings.isAutoSaveEnabled());
    // Wraps the auto-save box so that the warning text is shown beneath it as a comment.
    ComponentPanelBuilder builder =
      new ComponentPanelBuilder(myAutosaveCheckBox).withComment(JavaScriptBundle.message("js.flow.settings.auto.save.warning.lsp"));


    myPanel = FormBuilder.createFormBuilder()
      .setVerticalGap(8)
      .addSeparator()
      .addLabeledComponent(JavaScriptBundle.message("js.flow.settings.executable.label"), myFlowExecutable)
      .addComponent(new JBLabel(JavaScriptBundle.message("js.flow.services.label")))
      .addComponent(myTypeChecking)
      .addComponent(myOtherServices)
      .addSeparator()
      .addComponent(builder.createPanel())
      .getPanel();
    // The panel starts hidden, so the `componentShown` listener registered in `setFlowSettings`
    // runs only once some other code makes it visible.
    myPanel.setVisible(false);
  }

  JPanel getPanel() {
    return myPanel;
  }

  @NotNull
  public FlowJSSettings getFlowSettings() {
    // Builds a fresh object on each call from the current control values, including disabled
    // boxes, whose selection is kept. `JSRootConfigurable` compares this object with the stored
    // settings by `equals`.
    FlowJSSettings settings = new FlowJSSettings();
    settings.setFlowPath(myFlowExecutable.getText());
    settings.setTypeCheckingEnabled(myTypeChecking.isSelected());
    settings.setOtherServicesEnabled(myOtherServices.isSelected());
    settings.setAutoSaveEnabled(myAutosaveCheckBox.isSelected());
    return settings;
  }

  /**
   * Copies stored settings into the form: the path field and the check boxes.
   */
  public void setFlowSettings(@NotNull FlowJSSettings settings) {
    String path = settings.getFlowExecutablePath();
    // The path is stored in the field in system-independent form and also recorded in the field's
    // history.
    myFlowExecutable.setTextAndAddToHistory(FileUtil.toSystemIndependentName(path));
    myTypeChecking.setSelected(settings.isTypeCheckingEnabled());
    myOtherServices.setSelected(settings.isOtherServicesEnabled());
    myAutosaveCheckBox.setSelected(settings.isAutoSaveEnabled());
    // When the panel is shown with an empty path, the first detected executable is filled in;
    // `setText` fires the document listener, so enablement updates by itself.
    myPanel.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentShown(ComponentEvent e) {
        // Pre-fill the first detected executable when no path is configured yet
        if (StringUtil.isEmpty(myFlowExecutable.getText())) {
          List<String> executables = myFlowExecutables.getValue().getPaths();
          if (!executables.isEmpty()) {
            myFlowExecutable.setText(executables.get(0));
            // Type checking is cleared, so with a pre-filled path only the type-checking box is
            // enabled until the user selects it.
            myTypeChecking.setSelected(false);
          }
        }
      }
    });
    // Brings enablement in line with the values that were just restored.
    updateEnabled();
  }

  /**
   * With an empty path, all three boxes are disabled. With a path such as "flow" and type checking
   * off, only type checking is enabled. With both set, all three are enabled. Disabling a box
   * leaves its selection untouched.
   */
  private void updateEnabled() {
    boolean pathIsEmpty = myFlowExecutable.getText().isEmpty();
    boolean typeCheckSelected = myTypeChecking.isSelected();
    myTypeChecking.setEnabled(!pathIsEmpty);
    myOtherServices.setEnabled(!pathIsEmpty && typeCheckSelected);
    myAutosaveCheckBox.setEnabled(!pathIsEmpty && typeCheckSelected);
  }

  /**
   * Holds the detected executables. `getPaths` maps each one to its package or executable path and
   * keeps the detection order, so index 0 is the entry that `componentShown` pre-fills.
   */
  private static class FlowJSExecutables {

    @NotNull
    private final List<? extends FlowJSSettings.FlowJSExecutable> myExecutables;

    FlowJSExecutables(@NotNull List<? extends FlowJSSettings.FlowJSExecutable> executables) { myExecutables = executables; }

    public List<String> getPaths() {
      return ContainerUtil.map(myExecutables, FlowJSSettings.FlowJSExecutable::getPackageOrExePath);
    }
  }
}
