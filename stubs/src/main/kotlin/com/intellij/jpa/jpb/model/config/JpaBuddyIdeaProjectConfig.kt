// Stand-in for the host JPA model plug-in: the settings it keeps for a project.
package com.intellij.jpa.jpb.model.config

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project

@Service(Service.Level.PROJECT)
class JpaBuddyIdeaProjectConfig {
  /** The folder, relative to the project's, that entities were last created in. */
  var reLastEntityCreationPackage: String? = null

  companion object {
    fun getInstance(project: Project): JpaBuddyIdeaProjectConfig = project.getService(JpaBuddyIdeaProjectConfig::class.java)
  }
}
