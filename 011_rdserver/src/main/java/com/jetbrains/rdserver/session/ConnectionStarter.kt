/*
 * Opens a workspace connection by asking the holder for its connector and suspending on that
 * connector's connect call.
 */
package com.jetbrains.rdserver.session

import com.intellij.platform.split.connection.workspace.host.lifecycle.WorkspaceConnectionHolder
import com.intellij.platform.split.connection.workspace.protocol.model.WorkspaceConnection

internal class ConnectionStarter(
  private val connectionHolder: WorkspaceConnectionHolder
) {
  /**
   * Looks up the connector on every call instead of keeping one.
   */
  suspend fun connect(): WorkspaceConnection {
    return connectionHolder.connector().connect()
  }
}
