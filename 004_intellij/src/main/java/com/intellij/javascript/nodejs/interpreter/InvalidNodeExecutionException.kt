/*
 * An execution failure whose message comes from the bundle. It also listens for hyperlinks, so
 * activating a link in the shown message opens the Node.js settings dialog for the stored project.
 */
package com.intellij.javascript.nodejs.interpreter

import com.intellij.execution.ExecutionException
import com.intellij.javascript.nodejs.settings.NodeSettingsConfigurable
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.openapi.project.Project

import javax.swing.event.HyperlinkEvent
import javax.swing.event.HyperlinkListener

class InvalidNodeExecutionException(private val project: Project) : ExecutionException(
  JavaScriptBundle.message("node.interpreter.unspecified_interpreter_with_link.dialog.message")
), HyperlinkListener {

  override fun hyperlinkUpdate(e: HyperlinkEvent) {
    // Entered and exited events are ignored; only an activated link opens the dialog.
    if (e.eventType == HyperlinkEvent.EventType.ACTIVATED) {
      NodeSettingsConfigurable.showSettingsDialog(project)
    }
  }
}
