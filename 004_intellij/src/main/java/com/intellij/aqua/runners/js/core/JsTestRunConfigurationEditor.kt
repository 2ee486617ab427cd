/*
 * Shows one row per shared setting, loads the rows from a configuration's settings in
 * resetEditorFrom and writes them back in applyEditorTo as a fresh immutable settings object. Env
 * data and scope have no row here, so a subclass's own rows must carry them. The package field
 * finds its package relative to whatever the working directory row holds. A customizePanel
 * override that does not call the base one drops every shared row.
 */
package com.intellij.aqua.runners.js.core

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterField
import com.intellij.javascript.nodejs.util.NodePackageDescriptor
import com.intellij.javascript.nodejs.util.NodePackageField
import com.intellij.javascript.nodejs.util.NodePackageRef
import com.intellij.lang.javascript.JavaScriptBundle.message
import com.intellij.openapi.options.SettingsEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.ui.RawCommandLineEditor
import com.intellij.util.ui.FormBuilder
import javax.swing.JComponent
import javax.swing.JTextField

/**
 * Editor of the settings that every JS test framework shares: config file, interpreter, node options (unless
 * [withNodeOptions] is off), framework package, working directory and the framework's options, whose known flags
 * ([cliOptions]) the options field lists as its tooltip. Subclasses add their scope through [customizePanel] and
 * make their settings through [createSettingsBuilder]; values the editor has no field for are kept.
 */
abstract class JsTestRunConfigurationEditor<Settings : JsTestRunSettings<Settings>, RC : JsTestRunConfiguration<Settings>>(
  project: Project,
  packageDescriptor: NodePackageDescriptor,
  cliOptions: List<CliOption>,
  private val frameworkName: String,
  configFileNames: List<String>,
  private val withNodeOptions: Boolean = true,
) : SettingsEditor<RC>() {
  private val configFileField = JTextField().also { it.toolTipText = configFileNames.joinToString(", ") }
  private val interpreterField = NodeJsInterpreterField(project)
  private val nodeOptionsEditor = RawCommandLineEditor()
  private val workingDirField = JTextField()
  /**
   * Read each time the package field asks, so later edits to the working directory count; a blank
   * path or one not on the local file system gives null.
   */
  private val packageField = NodePackageField(interpreterField, packageDescriptor) {
    workingDirField.text.takeIf { it.isNotBlank() }?.let { LocalFileSystem.getInstance().findFileByPath(it) }
  }
  /**
   * One tooltip line per known option, the null parts skipped: CliOption("-x", null, "d") gives
   * "-x d", CliOption("-p", "<n>", "d") gives "-p <n> d".
   */
  private val cliOptionsEditor = RawCommandLineEditor().also { editor ->
    editor.textField.toolTipText = cliOptions.joinToString("\n") { listOfNotNull(it.flag, it.param, it.description).joinToString(" ") }
  }

  open fun customizePanel(builder: FormBuilder): FormBuilder {
    builder.addLabeledComponent("$frameworkName configuration file:", configFileField)
      .addLabeledComponent(NodeJsInterpreterField.getLabelTextForComponent(), interpreterField)
    // With the row hidden, the node options editor still exists, so resetEditorFrom fills it and
    // applyEditorTo writes the same text back unchanged.
    if (withNodeOptions) builder.addLabeledComponent(message("rc.nodeOptions.label"), nodeOptionsEditor)
    return builder.addLabeledComponent("$frameworkName package:", packageField)
      .addLabeledComponent(message("rc.workingDirectory.label"), workingDirField)
      .addLabeledComponent("$frameworkName options:", cliOptionsEditor)
  }

  /**
   * Called on each apply; the builder must make the subclass's own settings type.
   */
  abstract fun createSettingsBuilder(): JsTestRunSettingsBuilder<Settings>

  override fun resetEditorFrom(runConfiguration: RC) {
    val settings = runConfiguration.settings
    configFileField.text = settings.configFilePath
    interpreterField.interpreterRef = settings.interpreterRef
    nodeOptionsEditor.textField.text = settings.nodeOptions
    // A null package leaves the field's earlier selection in place instead of clearing it.
    settings.frameworkPackage?.let { packageField.selectedRef = NodePackageRef.create(it) }
    workingDirField.text = settings.workingDir
    cliOptionsEditor.textField.text = settings.cliOptions
  }

  override fun applyEditorTo(runConfiguration: RC) {
    // Copying the current settings first keeps env data and scope, which no row edits; the
    // assignments below then override only the edited values.
    val builder = createSettingsBuilder().copyFrom(runConfiguration.settings)
    // The config path and working directory are trimmed, while node and framework options are
    // stored exactly as typed.
    builder.configFilePath = configFileField.text.trim()
    builder.interpreterRef = interpreterField.interpreterRef
    builder.nodeOptions = nodeOptionsEditor.textField.text
    builder.frameworkPackage = packageField.selectedRef.constantPackage
    builder.workingDir = workingDirField.text.trim()
    builder.cliOptions = cliOptionsEditor.textField.text
    runConfiguration.settings = builder.build()
  }

  /**
   * Builds a new panel from customizePanel each time it is called.
   */
  override fun createEditor(): JComponent = customizePanel(FormBuilder()).panel
}
