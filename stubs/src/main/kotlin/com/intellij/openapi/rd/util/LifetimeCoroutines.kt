// Stand-in for the host platform: coroutines that run in the background until a lifetime ends.
package com.intellij.openapi.rd.util

import com.intellij.openapi.application.EDT
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

fun Lifetime.launchBackground(block: suspend CoroutineScope.() -> Unit): Job {
  val job = CoroutineScope(SupervisorJob() + Dispatchers.Default).launch(block = block)
  onTermination { job.cancel() }
  return job
}

/** Launches [block] on the event thread until the lifetime ends. */
fun Lifetime.launchOnUi(block: suspend CoroutineScope.() -> Unit): Job {
  val job = CoroutineScope(SupervisorJob() + Dispatchers.EDT).launch(block = block)
  onTermination { job.cancel() }
  return job
}

/** Launches [block] as a child of this scope, off the event thread. */
fun CoroutineScope.launchChildBackground(block: suspend CoroutineScope.() -> Unit): Job = launch(Dispatchers.Default, block = block)
