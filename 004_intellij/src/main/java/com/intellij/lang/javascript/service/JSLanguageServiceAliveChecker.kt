package com.intellij.lang.javascript.service

import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Drops a service process that is no longer valid (it ended or failed to start), so that the next request starts a new
 * one.
 */
abstract class JSLanguageServiceAliveChecker(
  protected val project: Project,
  scope: CoroutineScope,
  private val mutex: Mutex,
) {
  abstract val currentProcess: JSLanguageServiceQueue?

  abstract suspend fun terminateStartedProcessUnderLock()

  suspend fun checkAlive() {
    // Checking and terminating under one lock keeps another holder of [mutex] from acting on the
    // process between the two.
    mutex.withLock {
      val process = currentProcess
      // A null process means none has started, so there is nothing to drop.
      if (process != null && !process.isValid) {
        terminateStartedProcessUnderLock()
      }
    }
  }
}
