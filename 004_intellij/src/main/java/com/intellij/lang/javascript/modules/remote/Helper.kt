package com.intellij.lang.javascript.modules.remote

import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.smartReadAction
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.function.Consumer
import java.util.function.Supplier

/**
 * Launches a coroutine, runs non-blocking read action described by `task` and runs `finish` callback in EDT.
 */
fun <T> CoroutineScope.performNonBlockingUpdate(project: Project, task: Supplier<T>, finish: Consumer<T>) {
  launch {
    // The task runs in a smart read action, so it waits until indexing finishes and may restart on
    // write actions.
    val r = smartReadAction(project) { task.get() }
    // The result is handed back on the EDT so the finish callback may touch UI state.
    withContext(Dispatchers.EDT) {
      finish.accept(r)
    }
  }
}
