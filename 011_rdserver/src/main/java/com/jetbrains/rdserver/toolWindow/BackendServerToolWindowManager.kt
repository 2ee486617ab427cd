package com.jetbrains.rdserver.toolWindow

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowManager
import java.util.concurrent.ConcurrentHashMap

/**
 * The tool windows of a project on the host, as its clients see them: each client has its own active one (its
 * windows show as their models say); the host's own tool windows stay as they are.
 */
class BackendServerToolWindowManager(private val project: Project) : ToolWindowManager(project) {
  /**
   * One active window per client id; a client with none has no entry.
   */
  private val activeIds = ConcurrentHashMap<ClientId, String>()

  /**
   * Read under the current client id, so a window can be active for one client and not for
   * another.
   */
  fun isActiveToolWindow(id: String): Boolean = activeIds[ClientId.current] == id

  fun activateToolWindow(id: String, runnable: Runnable?, autoFocusContents: Boolean) {
    activeIds[ClientId.current] = id
    runnable?.run()
  }

  /** The client shows the window through its model; the host has nothing to show. */
  fun showToolWindow(id: String) {
  }

  fun hideToolWindow(id: String, hideSide: Boolean) {
    // Removes only if this window is the client's active one; hiding any other window leaves it as
    // is.
    activeIds.remove(ClientId.current, id)
  }

  fun unregisterToolWindow(id: String) {
    // Same rule as hiding.
    activeIds.remove(ClientId.current, id)
  }

  /** The host's own tool window [id], as the descriptors register it. */
  fun getHostToolWindow(id: String): ToolWindow? = getToolWindow(id)
}
