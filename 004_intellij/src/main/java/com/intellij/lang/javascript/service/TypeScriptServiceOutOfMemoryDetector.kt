/*
 * When a crash is detected, this detector runs the inherited crash handling first and then reports
 * its service name to the project's TypeScriptServiceOutOfMemoryService, which decides how to
 * respond.
 */
package com.intellij.lang.javascript.service

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class TypeScriptServiceOutOfMemoryDetector(
  project: Project,
  serviceName: String,
  fusClass: Class<*>,
  configuredMemoryLimitMb: Int?,
) : JSNodeServiceOutOfMemoryDetector(project, serviceName, fusClass, configuredMemoryLimitMb) {
  override fun handleCrashDetected() {
    super.handleCrashDetected()
    project.service<TypeScriptServiceOutOfMemoryService>()
      .notifyOutOfMemory(serviceName)
  }
}
