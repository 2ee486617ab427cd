// Stand-in for the remote-development platform: the session of a client in the project that a client's project id names.
package com.jetbrains.rd.platform.client

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession
import com.jetbrains.rd.ide.model.RdProjectId

fun ClientAppSession.getProjectSession(projectId: RdProjectId): ClientProjectSession? =
  projectSessions.firstOrNull { it.project.name == projectId.value }
