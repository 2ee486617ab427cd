/*
 * Gives each project one shared coroutine scope, supplied by the platform when it creates this
 * project-level service; the static get looks up the service and returns its scope.
 */
package com.intellij.lang.javascript.projectTemplates

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.JvmStatic

@Service(Service.Level.PROJECT)
class CreateWebProjectCoroutineContext(val project: Project, val cs: CoroutineScope) {
  companion object {
    /**
     * Lets Java callers invoke get without going through Companion.
     */
    @JvmStatic
    fun get(project: Project): CoroutineScope = project.service<CreateWebProjectCoroutineContext>().cs
  }
}
