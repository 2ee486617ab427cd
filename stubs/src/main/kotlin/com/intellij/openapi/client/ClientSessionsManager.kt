// Stand-in for the host platform: the client sessions of a project by kind; here the local one only.
package com.intellij.openapi.client

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project

object ClientSessionsManager {
  @JvmStatic
  fun getProjectSessions(project: Project, kind: ClientKind): List<ClientProjectSession> =
    ApplicationManager.getApplication().sessions(kind).flatMap { it.projectSessions }.filter { it.project == project }

  @JvmStatic
  fun getProjectSession(project: Project, clientId: ClientId): ClientProjectSession? =
    getProjectSessions(project, ClientKind.ALL).firstOrNull { it.clientId == clientId }

  /** The application session of the client [clientId], if it has one. */
  @JvmStatic
  fun getAppSession(clientId: ClientId): ClientAppSession? =
    ApplicationManager.getApplication().sessions(ClientKind.ALL).firstOrNull { it.clientId == clientId }
}
