/*
 * Shows one labelled text field for a directory or test-file path, labelled with the kind's
 * display name. The kind is fixed at construction and decides which scope path is read and
 * written.
 */
package com.intellij.javascript.testing.runScope

import com.intellij.openapi.util.io.FileUtil
import com.intellij.util.ui.FormBuilder
import javax.swing.JComponent
import javax.swing.JTextField

/**
 * Edits the one path of a directory or test-file scope.
 */
class JsPathScopeView(private val kind: JsTestRunScopeKind) : JsTestRunScopeView {
  private val pathField = JTextField()

  override val component: JComponent = FormBuilder().addLabeledComponent(kind.displayName + ":", pathField).panel

  override fun resetFrom(scope: JsTestRunScope) {
    // Any kind other than DIRECTORY reads the test-file path.
    pathField.text = FileUtil.toSystemDependentName(if (kind == JsTestRunScopeKind.DIRECTORY) scope.testDirectoryPath else scope.testFilePath)
  }

  override fun applyTo(builder: JsTestRunScope.Builder) {
    // The text is trimmed and stored with forward slashes. For example, " src\a.test.ts " becomes
    // "src/a.test.ts", and resetFrom shows it with the system's separators again.
    val path = FileUtil.toSystemIndependentName(pathField.text.trim())
    if (kind == JsTestRunScopeKind.DIRECTORY) builder.testDirectoryPath(path) else builder.testFilePath(path)
  }
}
