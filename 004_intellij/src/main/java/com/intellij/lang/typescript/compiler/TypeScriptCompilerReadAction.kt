/*
 * Runs an action with a thread-local flag set and retries it when the type checker id is outdated.
 * Each OutdatedTypeCheckerIdException marks its context outdated before another try, up to 20
 * tries. After that an error is logged and null returned. assertTscReadAction checks the flag.
 */
package com.intellij.lang.typescript.compiler

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.ProgressManager
import java.lang.invoke.MethodHandles

private val IS_INSIDE_TSC_READ_ACTION = ThreadLocal.withInitial { false }

fun isInsideTscReadAction(): Boolean = IS_INSIDE_TSC_READ_ACTION.get()

fun assertTscReadAction() {
  val logger = Logger.getInstance(MethodHandles.lookup().lookupClass())
  logger.assertTrue(IS_INSIDE_TSC_READ_ACTION.get(), "To ensure up-to-date server state, use tscReadAction")
}

internal fun <T> tscReadAction(action: () -> T): T? {
  val previousValue = IS_INSIDE_TSC_READ_ACTION.get()
  try {
    IS_INSIDE_TSC_READ_ACTION.set(true)
    repeat(20) {
      try {
        return action()
      }
      catch (e: OutdatedTypeCheckerIdException) {
        ProgressManager.checkCanceled()
        e.context.markOutdated()
      }
    }
    Logger.getInstance(MethodHandles.lookup().lookupClass()).error("Failed to execute action $action after 20 tries")
  }
  finally {
    // Restores the previous value rather than clearing it, so a nested call leaves the outer
    // call's flag set.
    IS_INSIDE_TSC_READ_ACTION.set(previousValue)
  }
  return null
}
