/*
 * Edits a Jest run configuration through a Swing form whose field values are copied to and from
 * JestRunSettings. resetEditorFrom fills each field from the stored settings. applyEditorTo reads
 * the fields back through a JestRunSettings.Builder and replaces the configuration's settings as a
 * whole. The working-directory text field is shared: the Jest package field uses it as its lookup
 * root, and the configuration-file field watches it. Each time it changes, a pooled thread infers
 * a default config file under a read action and posts the result back to the UI as placeholder
 * text. The configuration-file combo also fills its dropdown with the project's candidate config
 * files.
 */
package com.intellij.javascript.jest

import com.intellij.execution.actions.RunConfigurationProducer
import com.intellij.execution.configuration.EnvironmentVariablesTextFieldWithBrowseButton
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterField
import com.intellij.javascript.nodejs.util.NodePackageField
import com.intellij.javascript.testing.runScope.JsTestRunScopeComponent
import com.intellij.lang.javascript.JavaScriptBundle.message
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory
import com.intellij.openapi.options.ConfigurationException
import com.intellij.openapi.options.SettingsEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.PopupMenuListenerAdapter
import com.intellij.ui.RawCommandLineEditor
import com.intellij.ui.TextFieldWithHistoryWithBrowseButton
import com.intellij.ui.DocumentAdapter
import com.intellij.ui.components.JBTextField
import com.intellij.util.text.nullize
import com.intellij.util.ui.FormBuilder
import com.intellij.util.ui.SwingHelper
import com.intellij.util.ui.UIUtil
import com.intellij.webcore.ui.PathShortener
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTextField
import javax.swing.event.DocumentEvent
import javax.swing.event.PopupMenuEvent
import javax.swing.plaf.basic.BasicComboBoxEditor

class JestRunConfigurationEditor(project: Project) : SettingsEditor<JestRunConfiguration>() {
    private val interpreterField = NodeJsInterpreterField(project)
    private val nodeOptionsEditor = RawCommandLineEditor().also { it.withMonospaced(false) }
    /**
     * Kotlin initializes properties in declaration order, so this must be created before the
     * config-path field and the package field, because both read its text field.
     */
    private val workingDirComponent = createWorkingDirComponent(project)
    private val configPathTextFieldWithBrowseButton = createConfigurationFileTextField(project, workingDirComponent.textField)
    /**
     * The lambda supplies the package lookup root. nullize(true) turns a blank working directory
     * into null, so no file-system lookup happens, and a path that does not exist also gives null.
     */
    private val jestPackageField : NodePackageField = NodePackageField(interpreterField, JestPackage.descriptor) {
        val path = PathShortener.getAbsolutePath(workingDirComponent.textField).nullize(true)
        path?.let {LocalFileSystem.getInstance().findFileByPath(it)}
    }
    private val jestOptionsEditor = createJestOptionsEditor()
    private val envVarsComponent = EnvironmentVariablesTextFieldWithBrowseButton()
    private val scopeComponent: JsTestRunScopeComponent
    private val panel: JPanel

    init {
        // applyEditorTo reads both of these editors through PathShortener.getAbsolutePath rather
        // than their raw text, which matches the shortening enabled here.
        PathShortener.enablePathShortening(configPathTextFieldWithBrowseButton.childComponent.textEditor, null)
        PathShortener.enablePathShortening(workingDirComponent.textField, null)

        @Suppress("DialogTitleCapitalization")
        val label = JLabel(UIUtil.removeMnemonic(message("rc.environmentVariables.label")))
        // The scope component gets the pixel width of the environment-variables label, measured
        // with its mnemonic marker removed.
        scopeComponent = JsTestRunScopeComponent(project, label.preferredSize.width, true)
        @Suppress("DialogTitleCapitalization")
        panel = FormBuilder()
          .setAlignLabelOnRight(false)
          .addLabeledComponent(message("jest.rc.configurationFile.label"), configPathTextFieldWithBrowseButton)
          .addSeparator(8)
          .addLabeledComponent(NodeJsInterpreterField.getLabelTextForComponent(), interpreterField, 8)
          .addLabeledComponent(message("rc.nodeOptions.label"), nodeOptionsEditor)
          .addLabeledComponent(message("jest.rc.jestPackageField.label"), jestPackageField)
          .addLabeledComponent(message("rc.workingDirectory.label"), workingDirComponent)
          .addLabeledComponent(message("jest.rc.jestOptions.label"), jestOptionsEditor)
          .addLabeledComponent(message("rc.environmentVariables.label"), envVarsComponent)
          .addSeparator(8)
          .addComponent(scopeComponent.component)
          .panel
    }

    /**
     * The Jest package comes from the configuration itself, while the other values come from its
     * run settings. The config path also goes into the combo's history, so it appears in the
     * dropdown.
     */
    override fun resetEditorFrom(runConfiguration: JestRunConfiguration) {
        val settings = runConfiguration.runSettings
        configPathTextFieldWithBrowseButton.setTextAndAddToHistory(settings.configFileSystemDependentPath)
        interpreterField.interpreterRef = settings.interpreterRef
        nodeOptionsEditor.text = settings.nodeOptions
        jestPackageField.selected = runConfiguration.jestPackage
        workingDirComponent.text = settings.workingDirSystemDependentPath
        jestOptionsEditor.text = settings.jestOptions
        envVarsComponent.data = settings.envData
        scopeComponent.resetEditorFrom(settings.scope)
    }

    @Throws(ConfigurationException::class)
    override fun applyEditorTo(runConfiguration: JestRunConfiguration) {
        // A fresh builder means every setting is rebuilt from the current field values, and
        // nothing from the previous settings object carries over.
        val builder = JestRunSettings.Builder()
        builder.configFilePath = configPathTextFieldWithBrowseButton.childComponent.textEditor.let {
            PathShortener.getAbsolutePath(it)
        }
        builder.interpreterRef = interpreterField.interpreterRef
        builder.nodeOptions = nodeOptionsEditor.text
        builder.jestPackage = jestPackageField.selected
        builder.workingDir = PathShortener.getAbsolutePath(workingDirComponent.textField)
        builder.jestOptions = jestOptionsEditor.text
        builder.envData = envVarsComponent.data
        builder.scope = scopeComponent.scope
        runConfiguration.runSettings = builder.build()
    }

    override fun createEditor(): JComponent {
        return panel
    }

    companion object {
        /**
         * The placeholder text is shown only while the options field is empty.
         */
        private fun createJestOptionsEditor(): RawCommandLineEditor {
            return RawCommandLineEditor()
                .also {
                    it.withMonospaced(false)
                    it.editorField.emptyText.text = message("jest.rc.jestOptions.emptyText")
                }
        }

        private fun createConfigurationFileTextField(
            project: Project, workingDir: JTextField,
        ): TextFieldWithHistoryWithBrowseButton =
            TextFieldWithHistoryWithBrowseButton().also { fieldWithButton ->
                val history = fieldWithButton.childComponent
                history.historySize = -1
                history.setMinimumAndPreferredWidth(0)
                PathShortener.enablePathShortening(history.textEditor, null)
                // Runs when the dropdown expands. Candidate config files become system-dependent
                // paths shown relative to the user home and are sorted alphabetically.
                SwingHelper.addHistoryOnExpansion(history) {
                    val configFiles = JestUtil.listPossibleConfigFilesInProject(project)
                    configFiles.map {  FileUtil.toSystemDependentName(it.path).let { path ->
                        FileUtil.getLocationRelativeToUserHome(path, false) } }.sorted()
                }
                val descriptor = FileChooserDescriptorFactory.createSingleFileNoJarsDescriptor()
                    .withTitle(message("jest.rc.configurationFile.title"))
                SwingHelper.installFileCompletionAndBrowseDialog(project, fieldWithButton, descriptor)
                // Keeps the currently typed path in the popup list, replacing the one added on the previous opening
                history.addPopupMenuListener(object : PopupMenuListenerAdapter() {
                    // Remembers the entry this listener injected into the history, so it can be
                    // swapped out on the next opening. For example, with history [a, b] and typed
                    // text c, the list becomes [a, b, c] and this holds c. If d is typed at the
                    // next opening, c is removed and the list becomes [a, b, d].
                    private var lastAddedText: String? = null
                    override fun popupMenuWillBecomeVisible(e: PopupMenuEvent) {
                        // A null text leaves the history untouched.
                        val currentText = history.text ?: return
                        // The same text as the entry injected last time is already in the list, so
                        // there is nothing to do.
                        if (currentText == lastAddedText) return
                        val oldHistory = history.history
                        // Copying into a set drops duplicates and loses order, which is why the
                        // result is sorted again below.
                        val newHistory = oldHistory.toMutableSet()
                        newHistory.remove(lastAddedText)
                        lastAddedText = null
                        // Text that already matches a real history entry is not injected, so
                        // lastAddedText stays null and nothing is removed later.
                        if (currentText !in oldHistory) {
                            newHistory.add(currentText)
                            lastAddedText = currentText
                        }
                        val result = newHistory.sorted()
                        // The model and selection are replaced only when the list actually
                        // changed, so an unchanged history keeps its current state.
                        if (result != oldHistory) {
                            history.history = result
                            history.selectedItem = currentText
                        }
                    }
                })
                // Shows the config file inferred from the working directory as the placeholder text
                fieldWithButton.childComponent.editor = object : BasicComboBoxEditor() {
                    override fun createEditorComponent(): JTextField {
                        val field = JBTextField()
                        // Every call to createEditorComponent registers another listener on the
                        // working-directory document.
                        workingDir.document.addDocumentListener(object : DocumentAdapter() {
                            override fun textChanged(e: DocumentEvent) {
                                // The modality is captured on the UI thread before work moves to
                                // the pool, so the later invokeLater can run while this settings
                                // dialog is open.
                                val modalityState = ModalityState.current()
                                ApplicationManager.getApplication().executeOnPooledThread(
                                    Runnable {
                                        // The file-system lookup and the producer's guess run off
                                        // the UI thread, inside a read action.
                                        ReadAction.run<RuntimeException> {
                                            PathShortener.getAbsolutePath(workingDir).let {
                                                // When no config file is inferred, nothing is
                                                // posted, and the placeholder keeps its previous
                                                // text.
                                                inferJestConfigByWorkingDir(project, it)?.let { file ->
                                                    ApplicationManager.getApplication().invokeLater(
                                                        {
                                                            field
                                                                .emptyText
                                                                .text = FileUtil
                                                                .toSystemDependentName(file.path)
                                                                .let { path -> FileUtil.getLocationRelativeToUserHome(path, false) }
                                                        },
                                                        modalityState,
                                                    )
                                                }
                                            }
                                        }
                                    }
                                )
                            }
                        })
                        return field
                    }
                }
            }

        /**
         * Returns null if the path is empty, does not exist, or is not a directory. The return
         * inside let exits the whole function. Otherwise the producer picks a working directory
         * from the given folder, and its default config file is looked up there. A null from
         * either step also yields null.
         */
        fun inferJestConfigByWorkingDir(project: Project, workingDirectory: String): VirtualFile? {
            if (workingDirectory.isEmpty()) return null
            return LocalFileSystem.getInstance().findFileByPath(workingDirectory)?.let { workingDir ->
                if (!workingDir.isDirectory) return null
                // The instance registered for this producer class is cast to reach
                // guessWorkingDir.
                val producer = RunConfigurationProducer.getInstance(JestRunConfigurationProducer::class.java)
                (producer as JestRunConfigurationProducer).guessWorkingDir(project, workingDir)
            }?.let { JestRunConfigurationProducer.findDefaultConfigFile(it) }
        }

        /**
         * The browse dialog allows choosing a single folder only, and text completion is installed
         * on the same field.
         */
        private fun createWorkingDirComponent(project: Project) : TextFieldWithBrowseButton =
            TextFieldWithBrowseButton().also { fieldWithButton ->
                val descriptor = FileChooserDescriptorFactory
                    .createSingleFolderDescriptor()
                    .withTitle(message("rc.workingDirectory.browseDialogTitle"))
                SwingHelper.installFileCompletionAndBrowseDialog(project, fieldWithButton, descriptor)
            }
    }
}
