/*
 * Builds and runs the settings form for an npm run configuration, copying values between an
 * NpmRunSettings object and a set of Swing fields. The constructor creates the fields and wires
 * listeners between them. The package-manager field's selection rebuilds the command list for npm
 * or yarn-style tools, and hides the Node interpreter and options rows when the package is Bun.
 * The command combo enables the scripts field only for RUN_SCRIPT, and the scripts field loads
 * script names from the package.json path when its popup opens. resetEditorFrom fills the fields
 * from settings, and getCurrentSettings reads them back through a builder.
 */
package com.intellij.lang.javascript.buildTools.npm.rc;

import com.intellij.execution.configuration.EnvironmentVariablesTextFieldWithBrowseButton;
import com.intellij.execution.ui.CommonProgramParametersPanel;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterField;
import com.intellij.javascript.nodejs.npm.NpmUtil;
import com.intellij.javascript.nodejs.util.NodePackageField;
import com.intellij.javascript.nodejs.util.NodePackageRef;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.buildTools.base.ComponentWithEmptyBrowseButton;
import com.intellij.lang.javascript.buildTools.base.JsbtTaskFetchException;
import com.intellij.lang.javascript.buildTools.base.JsbtUtil;
import com.intellij.lang.javascript.buildTools.npm.NpmScriptsService;
import com.intellij.lang.javascript.buildTools.npm.NpmScriptsStructure;
import com.intellij.lang.javascript.buildTools.npm.beforeRun.NpmBeforeRunTaskDialog;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.options.ex.SingleConfigurableEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.PopupMenuListenerAdapter;
import com.intellij.ui.RawCommandLineEditor;
import com.intellij.ui.SimpleListCellRenderer;
import com.intellij.ui.TextFieldWithHistory;
import com.intellij.ui.TextFieldWithHistoryWithBrowseButton;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.execution.ParametersListUtil;
import com.intellij.util.ui.FormBuilder;
import com.intellij.util.ui.SwingHelper;
import com.intellij.util.ui.UIUtil;
import com.intellij.webcore.ui.PathShortener;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.ListModel;
import javax.swing.event.PopupMenuEvent;

import org.jetbrains.annotations.NotNull;

public class NpmRunConfigurationEditor extends SettingsEditor<NpmRunConfiguration> {

  private static final Logger LOG = Logger.getInstance(NpmRunConfigurationEditor.class);

  /**
   * Its text may be shown shortened by PathShortener, so code reads the real path through
   * PathShortener.getAbsolutePath rather than the raw text.
   */
  private final TextFieldWithHistoryWithBrowseButton myPackageJsonField;
  /**
   * The model of this combo is replaced whenever the npm/yarn mode flips or an unknown command
   * must be shown, so do not keep references to an old model.
   */
  private final ComboBox<NpmCommand> myCommandField;
  private final TextFieldWithHistory myScriptsField;
  private final RawCommandLineEditor myArgumentsEditor;
  private final NodeJsInterpreterField myNodeInterpreterField;
  private final RawCommandLineEditor myNodeOptionsEditor;
  private final NodePackageField myPackageManagerPackageField;
  private final EnvironmentVariablesTextFieldWithBrowseButton myEnvVarsComponent;
  private final JPanel myPanel;

  public NpmRunConfigurationEditor(@NotNull Project project) {
    // Construction order matters: the package-manager field must exist before the command field
    // that listens to it, and the scripts field needs both the package.json and command fields.
    myPackageJsonField = createPackageJsonField(project);
    PathShortener.enablePathShortening(myPackageJsonField.getChildComponent().getTextEditor(), null);
    myArgumentsEditor = createArgumentsEditor();
    myNodeInterpreterField = new NodeJsInterpreterField(project);
    myNodeOptionsEditor = new RawCommandLineEditor().withMonospaced(false);
    myPackageManagerPackageField = NpmUtil.createPackageManagerPackageField(myNodeInterpreterField, false);
    myCommandField = createCommandField(myPackageManagerPackageField);
    myScriptsField = createScriptsField(project, myPackageJsonField, myCommandField);
    myEnvVarsComponent = new EnvironmentVariablesTextFieldWithBrowseButton();

    JLabel nodeInterpreterLabel = createLabelForComponent(NodeJsInterpreterField.getLabelTextForComponent(), myNodeInterpreterField);
    JLabel nodeOptionsLabel = createLabelForComponent(JavaScriptBundle.message("npm.rc.nodeOptions.label"), myNodeOptionsEditor);
    myPanel = FormBuilder
      .createFormBuilder()
      .setAlignLabelOnRight(false)
      .setHorizontalGap(10).setVerticalGap(4)
      .addLabeledComponent(JavaScriptBundle.message("npm.rc.packageJson.label"),
                           myPackageJsonField)
      .addLabeledComponent(JavaScriptBundle.message("npm.rc.command.label"),
                           ComponentWithEmptyBrowseButton.wrap(myCommandField))
      .addLabeledComponent(JavaScriptBundle.message("npm.rc.scripts.label"),
                           ComponentWithEmptyBrowseButton.wrap(myScriptsField))
      .addLabeledComponent(JavaScriptBundle.message("npm.rc.scriptsArguments.label"),
                           myArgumentsEditor)
      .addComponent(new JSeparator(), 8)
      .addLabeledComponent(nodeInterpreterLabel, myNodeInterpreterField, 8)
      .addLabeledComponent(nodeOptionsLabel, myNodeOptionsEditor)
      .addLabeledComponent(NpmUtil.getPackageManagerPackageFieldLabelText(),
                           myPackageManagerPackageField)
      .addLabeledComponent(JavaScriptBundle.message("npm.rc.environmentVariables.label"),
                           myEnvVarsComponent)
      .getPanel();

    // The labels are passed along with their fields so that a whole row disappears, not just the
    // input.
    hideNodeComponentsIfBunPackageManager(project, List.of(
      nodeInterpreterLabel, myNodeInterpreterField, nodeOptionsLabel, myNodeOptionsEditor
    ));
  }

  /**
   * The package ref is dereferenced first, so a ref pointing at the project-level setting is
   * judged by the package it resolves to. Visibility is recomputed on every selection, so choosing
   * a non-Bun package shows the rows again.
   */
  private void hideNodeComponentsIfBunPackageManager(@NotNull Project project, @NotNull List<JComponent> nodeComponents) {
    myPackageManagerPackageField.addPackageRefSelectionListener(packageRef -> {
      NodePackageRef derefNpmPkgRef = myPackageManagerPackageField.getDescriptor().dereferenceIfProjectRef(project, packageRef);
      boolean isBun = NpmUtil.isBunPackageRef(derefNpmPkgRef);
      for (JComponent nodeComponent : nodeComponents) {
        nodeComponent.setVisible(!isBun);
      }
    });
  }

  /**
   * Ampersands in the bundle text become a mnemonic, and setLabelFor ties that mnemonic and the
   * label to the given component.
   */
  private static @NotNull JLabel createLabelForComponent(@NlsContexts.Label @NotNull String labelText, @NotNull JComponent component) {
    JLabel label = new JLabel(UIUtil.replaceMnemonicAmpersand(labelText));
    label.setLabelFor(component);
    return label;
  }

  /**
   * The history supplier lists every package.json the scripts service detects in the project,
   * converted to system-dependent paths and sorted alphabetically.
   */
  private static @NotNull TextFieldWithHistoryWithBrowseButton createPackageJsonField(@NotNull Project project) {
    FileChooserDescriptor descriptor = FileChooserDescriptorFactory.createSingleFileNoJarsDescriptor()
      .withTitle(JavaScriptBundle.message("npm.rc.packageJson.browseDialogTitle"));
    return SwingHelper.createTextFieldWithHistoryWithBrowseButton(
      project, descriptor, () -> {
        Collection<VirtualFile> packageJsonFiles = NpmScriptsService.getInstance(project).detectAllBuildfiles();
        return packageJsonFiles.stream()
          .map(packageJson -> FileUtil.toSystemDependentName(packageJson.getPath()))
          .sorted()
          .collect(Collectors.toList());
      }
    );
  }

  /**
   * lastYarn starts as false to match the initial npm-mode fill, so the list is rebuilt only when
   * a selection actually switches between yarn-like and npm-like packages.
   */
  private static @NotNull ComboBox<NpmCommand> createCommandField(@NotNull NodePackageField packageManagerPackageField) {
    ComboBox<NpmCommand> comboBox = new ComboBox<>();
    Ref<Boolean> lastYarn = Ref.create(false);
    updateCommandField(comboBox, false);
    packageManagerPackageField.addSelectionListener(selectedPackage -> {
      boolean yarn = NpmUtil.isYarnAlikePackage(selectedPackage);
      if (yarn != lastYarn.get()) {
        lastYarn.set(yarn);
        updateCommandField(comboBox, yarn);
      }
    });
    return comboBox;
  }

  /**
   * Commands are keyed by their CLI text, so two commands with the same CLI option appear once. If
   * commands A and B both map to "install" and B's enum name equals "install" ignoring case, B is
   * kept whatever the order; otherwise the first one seen stays. The list is sorted by CLI text,
   * and the renderer shows that same text for the current mode.
   */
  private static void updateCommandField(@NotNull ComboBox<NpmCommand> commandComboBox, boolean yarn) {
    Map<String, NpmCommand> map = new HashMap<>();
    for (NpmCommand command : NpmCommand.getCommands(yarn)) {
      String cliOption = command.getCliOption(yarn);
      if (!map.containsKey(cliOption) || StringUtil.equalsIgnoreCase(command.name(), cliOption)) {
        map.put(cliOption, command);
      }
    }
    List<NpmCommand> commands = new ArrayList<>(map.values());
    commands.sort(Comparator.comparing(o -> o.getCliOption(yarn)));
    setNpmCommands(commandComboBox, commands);
    commandComboBox.setRenderer(SimpleListCellRenderer.create("", item -> item.getCliOption(yarn)));
  }

  /**
   * The scripts field reads the package.json path lazily through a supplier, so it always uses
   * whatever path is in the field when its popup opens.
   */
  private static @NotNull TextFieldWithHistory createScriptsField(@NotNull Project project,
                                                                 @NotNull TextFieldWithHistoryWithBrowseButton packageJsonField,
                                                                 @NotNull ComboBox<NpmCommand> commandField) {
    TextFieldWithHistory field = createRunScriptsField(project,
                                                       () -> PathShortener.getAbsolutePath(
                                                         packageJsonField.getChildComponent().getTextEditor()));
    commandField.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        // Item events fire for both deselection and selection, and each one rechecks the current
        // selection, so the enabled state follows the final choice.
        field.setEnabled(commandField.getSelectedItem() == NpmCommand.RUN_SCRIPT);
      }
    });
    return field;
  }

  /**
   * A history size of -1 is passed alongside lazy history loading, so the list holds whatever
   * script names the package.json yields rather than a capped history.
   */
  public static @NotNull TextFieldWithHistory createRunScriptsField(@NotNull Project project,
                                                                    @NotNull Supplier<String> packageJsonPath) {
    TextFieldWithHistory field = new TextFieldWithHistory();
    field.setMinimumAndPreferredWidth(0);
    field.setHistorySize(-1);
    JsbtUtil.enableExpandingWithLazyHistoryLoading(field);
    // This caches the package.json whose scripts are currently loaded, so reopening the popup for
    // the same file reuses the list instead of fetching again.
    Ref<VirtualFile> lastPackageJsonRef = Ref.create();
    field.addPopupMenuListener(new PopupMenuListenerAdapter() {
      @Override
      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        VirtualFile packageJson = LocalFileSystem.getInstance().findFileByPath(packageJsonPath.get());
        // A missing, invalid or directory path clears the list and the cache, so the next valid
        // file is always fetched.
        if (packageJson == null || !packageJson.isValid() || packageJson.isDirectory()) {
          SwingHelper.setHistory(field, Collections.emptyList(), false);
          lastPackageJsonRef.set(null);
        }
        else if (!packageJson.equals(lastPackageJsonRef.get())) {
          lastPackageJsonRef.set(packageJson);
          try {
            NpmScriptsStructure structure = NpmScriptsService.getInstance(project).fetchBuildfileStructure(packageJson);
            // Script names go through JsbtUtil.encodeNames before being shown as history entries.
            SwingHelper.setHistory(field, JsbtUtil.encodeNames(structure.getTaskNames()), false);
          }
          catch (JsbtTaskFetchException ex) {
            LOG.warn(ex);
            SwingHelper.setHistory(field, Collections.emptyList(), false);
          }
        }
      }
    });
    return field;
  }

  public static @NotNull RawCommandLineEditor createArgumentsEditor() {
    RawCommandLineEditor editor = new RawCommandLineEditor().withMonospaced(false);
    // Macro support lets the arguments text contain IDE macros.
    CommonProgramParametersPanel.addMacroSupport(editor.getEditorField());
    return editor;
  }

  @Override
  protected void resetEditorFrom(@NotNull NpmRunConfiguration configuration) {
    resetEditorFrom(configuration.getRunSettings());
  }

  /**
   * The package manager is set before the command, so any command-list rebuild its selection
   * listener makes happens before setNpmCommand looks for the command in the list.
   */
  public void resetEditorFrom(@NotNull NpmRunSettings runSettings) {
    myNodeInterpreterField.setInterpreterRef(runSettings.getInterpreterRef());
    myPackageJsonField.setTextAndAddToHistory(FileUtil.toSystemDependentName(runSettings.getPackageJsonSystemIndependentPath()));
    myPackageManagerPackageField.setSelectedRef(runSettings.getPackageManagerPackageRef());
    setNpmCommand(runSettings.getCommand());
    // ParametersListUtil.join quotes names with spaces; getCurrentSettings splits them back with
    // ParametersListUtil.parse, so the two calls must stay paired.
    myScriptsField.setTextAndAddToHistory(ParametersListUtil.join(runSettings.getScriptNames()));
    myArgumentsEditor.setText(runSettings.getArguments());
    myNodeOptionsEditor.setText(runSettings.getNodeOptions());
    myEnvVarsComponent.setData(runSettings.getEnvData());

    // The fields are widened to fit their text, and the dialog resized, only when the editor sits
    // in a standalone settings dialog or the npm before-run dialog.
    DialogWrapper wrapper = DialogWrapper.findInstance(myPanel);
    if (wrapper instanceof SingleConfigurableEditor || wrapper instanceof NpmBeforeRunTaskDialog) {
      myNodeInterpreterField.setPreferredWidthToFitText();
      myPackageManagerPackageField.setPreferredWidthToFitText();
      SwingHelper.resizeDialogToFitTextFor(myPackageJsonField);
    }
  }

  /**
   * setSelectedItem leaves the selection unchanged when the item is not in the model. In that case
   * the command is appended and the model rebuilt, so a stored command missing from the current
   * mode's list can still be shown. If the command was already listed but still could not be
   * selected, an error is logged and the method stops.
   */
  private void setNpmCommand(@NotNull NpmCommand command) {
    myCommandField.setSelectedItem(command);
    if (!command.equals(myCommandField.getSelectedItem())) {
      List<NpmCommand> commands = new ArrayList<>(getElements(myCommandField.getModel()));
      if (commands.contains(command)) {
        LOG.error("Command list should not contain " + command + ", list: " + commands);
        return;
      }
      commands.add(command);
      setNpmCommands(myCommandField, commands);
      myCommandField.setSelectedItem(command);
      //noinspection ConstantConditions
      if (!command.equals(myCommandField.getSelectedItem())) {
        LOG.error("Cannot set command to " + command + ", list: " + commands);
      }
    }
  }

  /**
   * The currently selected command is appended before the model is replaced and then selected
   * again, so switching between npm and yarn keeps the user's choice even when the new list lacks
   * it.
   */
  private static void setNpmCommands(@NotNull ComboBox<NpmCommand> commandField, @NotNull List<NpmCommand> commands) {
    final NpmCommand selectedCommand = ObjectUtils.tryCast(commandField.getSelectedItem(), NpmCommand.class);
    ContainerUtil.addIfNotNull(commands, selectedCommand);
    DefaultComboBoxModel<NpmCommand> model = new DefaultComboBoxModel<>(commands.toArray(new NpmCommand[0]));
    model.setSelectedItem(selectedCommand);
    commandField.setModel(model);
  }

  /**
   * Null elements are skipped, so the result can be shorter than model.getSize().
   */
  private static @NotNull <E> List<E> getElements(@NotNull ListModel<E> model) {
    List<E> result = new ArrayList<>(model.getSize());
    for (int i = 0; i < model.getSize(); i++) {
      ContainerUtil.addIfNotNull(result, model.getElementAt(i));
    }
    return result;
  }

  @Override
  protected void applyEditorTo(@NotNull NpmRunConfiguration configuration) throws ConfigurationException {
    configuration.setRunSettings(getCurrentSettings());
  }

  /**
   * The package.json path is expanded from its shortened display form. A null command should not
   * occur; it is logged and falls back to INSTALL so the settings stay buildable.
   */
  public @NotNull NpmRunSettings getCurrentSettings() {
    NpmRunSettings.Builder builder = NpmRunSettings.builder();
    builder.setPackageJsonPath(PathShortener.getAbsolutePath(myPackageJsonField.getChildComponent().getTextEditor()));
    NpmCommand command = (NpmCommand)myCommandField.getSelectedItem();
    if (command == null) {
      LOG.error("null command, commands: " + getElements(myCommandField.getModel()));
      command = NpmCommand.INSTALL;
    }
    builder.setCommand(command);
    // A null text becomes an empty string. Quotes are stripped while splitting, so build "my app"
    // yields the two names build and my app.
    builder.setScriptNames(ParametersListUtil.parse(StringUtil.notNullize(myScriptsField.getText()), false));
    builder.setArguments(myArgumentsEditor.getText());
    builder.setInterpreterRef(myNodeInterpreterField.getInterpreterRef());
    builder.setNodeOptions(myNodeOptionsEditor.getText());
    builder.setPackageManagerPackageRef(myPackageManagerPackageField.getSelectedRef());
    builder.setEnvData(myEnvVarsComponent.getData());
    return builder.build();
  }

  @Override
  public @NotNull JComponent createEditor() {
    return myPanel;
  }
}
