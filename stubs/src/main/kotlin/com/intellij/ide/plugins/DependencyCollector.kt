// Stand-in for the host platform: reports a project's library dependencies, so that plug-ins for them can be suggested.
package com.intellij.ide.plugins

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project

data class DependencyInformation(val coordinate: String)

interface DependencyCollector {
  suspend fun collectDependencies(project: Project): Collection<DependencyInformation>

  companion object {
    val EP_NAME: ExtensionPointName<DependencyCollector> = ExtensionPointName("com.intellij.dependencyCollector")
  }
}
