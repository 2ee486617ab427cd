/*
 * Shows the project's measured latencies in one read-only, scrollable text area, built when the
 * dialog builds its center panel.
 */
package com.jetbrains.thinclient.internal

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import javax.swing.JComponent
import javax.swing.JScrollPane
import javax.swing.JTextArea

/** Shows the completion latencies measured in the project, and their average. */
class ThinClientCompletionLatencyReportDialog(private val project: Project) : DialogWrapper(project) {
  init {
    title = "Completion Latency"
    init()
  }

  override fun createCenterPanel(): JComponent {
    val latencies = project.service<ThinClientCompletionLatencyListenerService>().getLatencies()
    val text = if (latencies.isEmpty()) "No completion measured yet"
    else latencies.joinToString("\n", postfix = "\naverage: ${latencies.average().toLong()} ms") { "$it ms" }
    return JScrollPane(JTextArea(text).apply { isEditable = false })
  }
}
