// Stand-in for the split-mode connection layer: a connection between a workspace host and a client.
package com.intellij.platform.split.connection.workspace.protocol.model

interface WorkspaceConnection
