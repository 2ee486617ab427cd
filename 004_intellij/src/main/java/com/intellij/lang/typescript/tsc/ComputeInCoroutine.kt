/*
 * Runs a suspending computation synchronously through runBlockingCancellable and returns its
 * result. Before blocking, it records where the call came from (a dispatch-thread command,
 * completion or semantic highlighting) and the current OpenTelemetry context. These pick a task
 * priority and become coroutine context elements. Calls from the dispatch thread also run inside a
 * read action.
 */
package com.intellij.lang.typescript.tsc

import com.intellij.codeInsight.completion.CompletionProgressIndicator
import com.intellij.lang.javascript.highlighting.JSSemanticHighlightingVisitor
import com.intellij.lang.javascript.service.isCommandFromDispatchThread
import com.intellij.lang.typescript.compiler.TaskPriorityCoroutineContextElement
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.runBlockingCancellable
import io.opentelemetry.context.Context
import io.opentelemetry.extension.kotlin.asContextElement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

fun <T> computeInCoroutine(computation: suspend CoroutineScope.() -> T): T? {
  val isFromDispatchThread = isCommandFromDispatchThread()
  val isFromCompletion = ProgressManager.getGlobalProgressIndicator() is CompletionProgressIndicator
  val isSemanticHighlighting: Boolean = JSSemanticHighlightingVisitor.IS_FROM_SEMANTIC_HIGHLIGHTING.get()


  // The caller's tracing context is captured here and attached to the coroutine in
  // buildFinalContext.
  val context = Context.current()
  return if (isFromDispatchThread) {
    runReadAction {
      executeAsBlocking(isFromDispatchThread, isFromCompletion, isSemanticHighlighting, context, computation)
    }
  }
  else {
    executeAsBlocking(isFromDispatchThread, isFromCompletion, isSemanticHighlighting, context, computation)
  }
}

private fun <T> executeAsBlocking(
  isFromDispatchThread: Boolean,
  isFromCompletion: Boolean,
  isSemanticHighlighting: Boolean,
  context: Context,
  computation: suspend CoroutineScope.() -> T,
): T = runBlockingCancellable {
  // The first matching origin wins, so completion started from the dispatch thread still gets -3.
  // Semantic highlighting alone gets -1, and every other caller gets 0.
  val priority = when {
    isFromDispatchThread -> {
      -3
    }
    isFromCompletion -> {
      -2
    }
    isSemanticHighlighting -> {
      -1
    }
    else -> 0
  }
  val finalContext = buildFinalContext(priority, context)
  withContext(context = finalContext) {
    computation()
  }
}

private fun buildFinalContext(priority: Int, context: Context): CoroutineContext {
  var finalContext: CoroutineContext = EmptyCoroutineContext
  // the default priority 0 needs no priority element
  if (priority != 0) {
    finalContext += TaskPriorityCoroutineContextElement(priority)
  }
  // The tracing element is always added, even when no priority element is.
  finalContext += context.asContextElement()
  return finalContext
}
