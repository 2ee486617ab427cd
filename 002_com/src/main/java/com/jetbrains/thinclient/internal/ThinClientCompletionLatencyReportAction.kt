/*
 * Opens the completion latency report dialog for the event's project, and does nothing when the
 * event carries no project.
 */
package com.jetbrains.thinclient.internal

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.project.DumbAwareAction

internal class ThinClientCompletionLatencyReportAction: DumbAwareAction() {
  override fun actionPerformed(e: AnActionEvent) {
    val project = e.getData(CommonDataKeys.PROJECT) ?: return
    ThinClientCompletionLatencyReportDialog(project).show()
  }
}
