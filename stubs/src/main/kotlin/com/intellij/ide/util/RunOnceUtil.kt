// Stand-in for the host platform: runs a task once per project, remembered in the project's properties.
package com.intellij.ide.util

import com.intellij.openapi.project.Project

fun Project.runOnceForProject(id: String, task: () -> Unit): Boolean {
  val properties = PropertiesComponent.getInstance(this)
  val key = "RunOnceActivity.$id"
  if (properties.isTrueValue(key)) return false
  properties.setValue(key, true.toString())
  task()
  return true
}
