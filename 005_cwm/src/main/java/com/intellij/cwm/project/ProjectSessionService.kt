package com.intellij.cwm.project

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.jetbrains.rd.platform.util.idea.LifetimedService

@Service(Service.Level.PROJECT)
class ProjectSessionService(project: Project) : LifetimedService() {
  companion object
  val session: SessionHandle = SessionHandle(project, serviceLifetime)
}
