/*
 * Holds one SessionHandle per project, built from the project and the lifetime this service gets
 * from LifetimedService.
 */
package com.intellij.cwm.project

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.jetbrains.rd.platform.util.idea.LifetimedService

@Service(Service.Level.PROJECT)
class ProjectSessionService(project: Project) : LifetimedService() {
  companion object {
    /**
     * Returns the project-level instance from the platform's service container.
     */
    fun getInstance(project: Project): ProjectSessionService = project.service()
  }
  /**
   * Created once when the service is constructed and handed the service's lifetime.
   */
  val session: SessionHandle = SessionHandle(project, serviceLifetime)
}
