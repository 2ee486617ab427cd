// Stand-in for the host platform: reports the progress of a task split into sized steps. There is no
// progress window here: the reporter counts the work done, and the current step is in the coroutine
// context.
package com.intellij.platform.util.progress

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class ProgressReporter(val size: Int) : AbstractCoroutineContextElement(ProgressReporter) {
  var done: Int = 0
    private set
  var text: String? = null
    private set

  /** Runs [action] as a step of [workSize] out of [size], titled [text]. */
  suspend fun <T> sizedStep(workSize: Int, text: String?, action: suspend CoroutineScope.() -> T): T {
    this.text = text
    try {
      return coroutineScope { action() }
    }
    finally {
      done += workSize
    }
  }

  companion object Key : CoroutineContext.Key<ProgressReporter>
}

/** The reporter of the task that the caller runs in, if any. */
val CoroutineContext.progressReporter: ProgressReporter?
  get() = this[ProgressReporter]

/** Runs [action] as a task of [size] steps, with its reporter in the coroutine context. */
suspend fun <T> reportProgressScope(size: Int, action: suspend CoroutineScope.(ProgressReporter) -> T): T {
  val reporter = ProgressReporter(size)
  return withContext(reporter) { action(reporter) }
}
