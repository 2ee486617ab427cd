/*
 * Adapts the shared alive-check logic to JSLanguageServiceBase, using the service's own scope and
 * mutex; it reads the base's current queue and terminates it through the base.
 */
package com.intellij.lang.javascript.service

import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex

class JSLanguageServiceBaseAliveCheckerClosure internal constructor(
  project: Project,
  private val base: JSLanguageServiceBase<*>,
  scope: CoroutineScope,
  mutex: Mutex,
) : JSLanguageServiceAliveChecker(project, scope, mutex) {
  override val currentProcess: JSLanguageServiceQueue?
    get() = base.myProcess

  override suspend fun terminateStartedProcessUnderLock() {
    base.terminateStartedProcessUnderLock()
  }
}
