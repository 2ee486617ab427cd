/*
 * Declares a per-project service that holds a coroutine scope passed to its constructor. A
 * companion helper returns the service instance for a given project.
 */
package com.intellij.lang.javascript.intentions

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope

@Service(Service.Level.PROJECT)
class JSIntentionService(val cs: CoroutineScope) {
  companion object {
    fun instance(project: Project): JSIntentionService {
      return project.service<JSIntentionService>()
    }
  }
}
