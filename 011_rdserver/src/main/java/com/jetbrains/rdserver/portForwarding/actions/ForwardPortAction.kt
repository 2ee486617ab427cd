/*
 * An action offered for a port-forwarding suggestion whose suggested host port is not yet the
 * target of a forwarded port. Running it forwards that port through the global manager, labelled
 * with the project name.
 */
package com.jetbrains.rdserver.portForwarding.actions

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingDataKeys
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingManager
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingResult
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortPresentation
import com.jetbrains.rd.platform.codeWithMe.portForwarding.Suggestion
import com.jetbrains.rdserver.portForwarding.internal.GlobalPortForwardingManagerImpl

/** Forwards the suggested host port to every client. */
internal class ForwardPortAction : DumbAwareAction() {
  override fun update(e: AnActionEvent) {
    val suggestion = e.dataContext.getData(PortForwardingDataKeys.SUGGESTION)
    // Hidden when the data context holds no suggestion or its port is already forwarded.
    e.presentation.isEnabledAndVisible = suggestion != null && !isPortForwarded(suggestion.suggestedHostPort)
  }

  override fun actionPerformed(e: AnActionEvent) {
    val suggestion = e.dataContext.getData(PortForwardingDataKeys.SUGGESTION) ?: return
    // Does nothing without a suggestion or an open project.
    forwardPortForSuggestion(suggestion, e.project ?: return)
  }

  companion object {
    /**
     * Looked up on each access, so this is null while no such service is registered.
     */
    private val manager: PortForwardingManager?
      get() = ApplicationManager.getApplication().getService(PortForwardingManager::class.java)

    /**
     * No manager means no forwarded ports, so the answer is false.
     */
    fun isPortForwarded(port: Int): Boolean = manager?.getPorts()?.any { it.targetPortNumber == port } ?: false

    /** The forwarded port, or null where ports can't be forwarded or this one was refused. */
    fun forwardPortForSuggestion(suggestion: Suggestion, project: Project): ForwardedPort? {
      // Only the global implementation forwards here, and any other manager gives null.
      val globalManager = manager as? GlobalPortForwardingManagerImpl ?: return null
      val result = globalManager.forwardPort(suggestion.suggestedHostPort, emptySet(), PortPresentation(project.name))
      // Any result other than success gives null.
      return (result as? PortForwardingResult.Success)?.port
    }
  }
}
