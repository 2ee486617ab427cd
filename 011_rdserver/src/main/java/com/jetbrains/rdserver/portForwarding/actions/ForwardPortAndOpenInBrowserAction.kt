/*
 * Offers a menu action that forwards a suggested host port and then opens the forwarded port in a
 * browser. update hides the action when that port is already forwarded, and actionPerformed
 * forwards it for the event's project before handing the result to the browser opener.
 */
package com.jetbrains.rdserver.portForwarding.actions

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.util.getApplication
import com.jetbrains.rd.platform.codeWithMe.PlatformSplitBundle
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingDataKeys

internal class ForwardPortAndOpenInBrowserAction : DumbAwareAction() {
  companion object {
    private val menuTextKey: String = ""
  }

  override fun update(e: AnActionEvent) {
    // Returns early when isApplicable() yields null, so the presentation is left untouched.
    OpenInBrowserAction.isApplicable() ?: return
    val suggestion = e.dataContext.getData(PortForwardingDataKeys.SUGGESTION) ?: return
    val isUnsupported = ForwardPortAction.isPortForwarded(suggestion.suggestedHostPort)
    e.presentation.isVisible = !isUnsupported
    e.presentation.text = PlatformSplitBundle.message(menuTextKey)
  }

  override fun actionPerformed(e: AnActionEvent) {
    OpenInBrowserAction.isApplicable() ?: return
    val suggestion = e.dataContext.getData(PortForwardingDataKeys.SUGGESTION) ?: return
    val project = e.project ?: return
    // A null result from forwarding stops the action before any browser is opened.
    val forwarded = ForwardPortAction.forwardPortForSuggestion(suggestion, project) ?: return
    // Opening is queued with invokeLater rather than run inside actionPerformed.
    getApplication().invokeLater {
      OpenInBrowserAction.openInBrowser(forwarded)
    }
  }

  /**
   * update reads the data context and presentation on the EDT.
   */
  override fun getActionUpdateThread(): ActionUpdateThread {
    return ActionUpdateThread.EDT
  }
}
