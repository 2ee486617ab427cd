// Stand-in for the host JPA model plug-in: the mapping settings of a project.
package com.intellij.jpa.jpb.model.config

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project

@Service(Service.Level.PROJECT)
class JpaPluginProjectConfig {
  class State {
    /** Map a reference column to the referenced id's type instead of an association. */
    var mapReferencesToBasicType: Boolean = false
  }

  val state = State()

  companion object {
    fun getInstance(project: Project): JpaPluginProjectConfig = project.getService(JpaPluginProjectConfig::class.java)
  }
}
