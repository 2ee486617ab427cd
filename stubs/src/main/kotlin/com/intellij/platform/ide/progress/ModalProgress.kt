// Stand-in for the host platform: runs a task under a modal progress, blocking the caller until it ends.
// There is no progress window here.
package com.intellij.platform.ide.progress

import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

/**
 * Unlike the platform, which keeps dispatching UI events while it waits, this blocks the calling
 * thread outright.
 */
fun <T> runWithModalProgressBlocking(project: Project, title: String, action: suspend CoroutineScope.() -> T): T = runBlocking { action() }

fun <T> runWithModalProgressBlocking(owner: ModalTaskOwner, title: String, cancellation: TaskCancellation, action: suspend CoroutineScope.() -> T): T =
  runBlocking { action() }

/** What a modal progress belongs to: a project or a component. */
class ModalTaskOwner private constructor(val component: java.awt.Component?) {
  companion object {
    @JvmStatic
    fun component(component: java.awt.Component): ModalTaskOwner = ModalTaskOwner(component)
  }
}

/** Whether a progress offers to cancel its task. */
class TaskCancellation private constructor(val isCancellable: Boolean) {
  companion object {
    @JvmStatic
    fun cancellable(): TaskCancellation = TaskCancellation(true)
  }
}
