// Stand-in for the split-mode connection layer: the host side of a workspace, which opens client connections.
package com.intellij.platform.split.connection.workspace.host.lifecycle

import com.intellij.platform.split.connection.workspace.protocol.model.WorkspaceConnection
import com.jetbrains.rd.util.lifetime.LifetimeDefinition

interface WorkspaceHost {
  /** Opens a connection that lives as long as [lifetime]. */
  suspend fun openConnection(lifetime: LifetimeDefinition): WorkspaceConnectionHolder
}

/** Holds an opened connection until a client is connected through its connector. */
interface WorkspaceConnectionHolder {
  fun connector(): WorkspaceConnector
}

fun interface WorkspaceConnector {
  suspend fun connect(): WorkspaceConnection
}
