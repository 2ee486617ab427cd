/*
 * Edits a test file and a list of names in a labelled form, with the names in a three-row area
 * under a titled border. JsSuiteScopeView reuses it and passes only its own title and label.
 * resetFrom and applyTo convert between the scope's name list and one name per line.
 */
package com.intellij.javascript.testing.runScope

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil
import com.intellij.util.ui.FormBuilder
import javax.swing.BorderFactory
import javax.swing.JComponent
import javax.swing.JTextArea
import javax.swing.JTextField

/**
 * Edits a suite or test scope: its test file and the names from the outermost suite, one a line.
 */
open class JsSuiteOrTestScopeView(project: Project, title: String, label: String) : JsTestRunScopeView {
  private val testFileField = JTextField()
  private val testNamesArea = JTextArea(3, 0).apply { border = BorderFactory.createTitledBorder(title) }

  override val component: JComponent = FormBuilder()
    .addLabeledComponent(JsTestRunScopeKind.TEST_FILE.displayName + ":", testFileField)
    .addLabeledComponent(label, testNamesArea)
    .panel

  override fun resetFrom(scope: JsTestRunScope) {
    testFileField.text = FileUtil.toSystemDependentName(scope.testFilePath)
    // Names are joined with newlines, so each one takes its own line in the area.
    testNamesArea.text = scope.testNames.joinToString("\n")
  }

  override fun applyTo(builder: JsTestRunScope.Builder) {
    builder.testFilePath(FileUtil.toSystemIndependentName(testFileField.text.trim()))
    // Blank lines are dropped, but names are not trimmed. For example, "a\n\nb\n" gives [a, b], so
    // stray empty lines never become empty names.
    builder.testNames(testNamesArea.text.lines().filter { it.isNotBlank() })
  }
}
