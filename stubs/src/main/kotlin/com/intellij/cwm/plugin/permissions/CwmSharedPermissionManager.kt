// Stand-in for the collaborative-session plug-in: what each client of a project is allowed to do.
package com.intellij.cwm.plugin.permissions

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

/** A client's permissions by name. */
class ClientPermissionModel(val permissions: Map<String, Boolean>)

fun ClientPermissionModel.toStatisticsData(): List<String> = permissions.filterValues { it }.keys.sorted()

@Service(Service.Level.PROJECT)
class CwmSharedPermissionManager {
  private val models = HashMap<ClientProjectSession, ClientPermissionModel>()

  fun getClientPermissionModel(session: ClientProjectSession): ClientPermissionModel =
    synchronized(models) { models.getOrPut(session) { ClientPermissionModel(emptyMap()) } }

  companion object {
    fun getInstance(project: Project): CwmSharedPermissionManager = project.service()
  }
}
