// Stand-in for the host platform: ending threads and coroutines when a lifetime ends.
package com.jetbrains.rd.platform.codeWithMe.util

import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration

object ThreadUtil {
  /** Interrupts [thread] and waits a little for it to end. */
  fun gracefullyJoinThread(thread: Thread) {
    thread.interrupt()
    if (thread != Thread.currentThread()) thread.join(1000)
  }
}

/**
 * Runs [block] on [dispatcher] until this lifetime ends; then [onTerminate] gets the job, and the
 * ending waits up to [timeout] for it to finish.
 */
fun Lifetime.launchAndJoinOnTerminationWithSoftCancellation(
  name: String,
  timeout: Duration,
  onTerminate: (Job) -> Unit,
  dispatcher: CoroutineDispatcher,
  block: suspend CoroutineScope.() -> Unit,
): Job {
  val job = CoroutineScope(dispatcher).launch(block = block)
  onTermination {
    onTerminate(job)
    runBlocking { withTimeoutOrNull(timeout) { job.join() } ?: System.err.println("$name did not end in $timeout") }
  }
  return job
}
