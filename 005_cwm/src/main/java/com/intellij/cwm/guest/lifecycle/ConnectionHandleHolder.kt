/*
 * Counts the project's guest client sessions by asking ClientSessionsManager on each call, so
 * nothing is cached and two calls may differ.
 */
package com.intellij.cwm.guest.lifecycle

import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project

/** Counts the guests connected to a project. */
@Service(Service.Level.PROJECT)
class ConnectionHandleHolder(private val project: Project) {
  fun guestCount(): Int = ClientSessionsManager.getProjectSessions(project, ClientKind.GUEST).size
}
