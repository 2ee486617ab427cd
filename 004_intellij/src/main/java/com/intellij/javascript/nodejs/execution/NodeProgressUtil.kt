/*
 * Helpers that run an ExecutionException-throwing computation synchronously on the calling thread
 * under a progress indicator, either a visible cancellable one tied to a project or an invisible
 * one, plus a formatter for the "starting process" title.
 */
@file:JvmName("NodeProgressUtil")
@file:JvmMultifileClass

package com.intellij.javascript.nodejs.execution

import com.intellij.execution.ExecutionException
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.impl.BackgroundableProcessIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Computable
import com.intellij.openapi.util.NlsContexts
import com.intellij.openapi.util.ThrowableComputable
import org.jetbrains.annotations.Nls

@Throws(ExecutionException::class, ProcessCanceledException::class)
fun <T> withBackgroundProgress(project: Project,
                               @NlsContexts.ProgressTitle progressTitle: String,
                               computable: ThrowableComputable<T, ExecutionException>): T {
  // The final true makes the indicator cancellable.
  val indicator = BackgroundableProcessIndicator(project, progressTitle, null, "", true)
  // runProcess runs the computation on this thread; ExecutionException passes through unchanged
  // because Kotlin does not check exceptions.
  return ProgressManager.getInstance().runProcess(Computable { computable.compute() }, indicator)
}

/**
 * Uses the same bundle key as the progress title in executeUnderProgress.
 */
fun starting(@Nls actionName: String): String =
  JavaScriptBundle.message("node.execution.starting.process.progress.title", actionName)

@Throws(ExecutionException::class, ProcessCanceledException::class)
fun <T> withInvisibleProgress(computable: ThrowableComputable<T, ExecutionException>): T {
  // No UI is shown, but code inside can still query the indicator.
  val indicator = EmptyProgressIndicator()
  return ProgressManager.getInstance().runProcess(Computable { computable.compute() }, indicator)
}
