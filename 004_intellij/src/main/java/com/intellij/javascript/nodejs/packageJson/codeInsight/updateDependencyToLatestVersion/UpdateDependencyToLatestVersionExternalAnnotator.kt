package com.intellij.javascript.nodejs.packageJson.codeInsight.updateDependencyToLatestVersion

import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal val LOG: Logger = logger<UpdateDependencyToLatestVersionExternalAnnotator>()

/**
 * Polls [indicator] and cancels [job] once the indicator is cancelled; the polling stops when [job] completes.
 */
internal fun cancelJobOnIndicatorCancellation(job: Job, indicator: ProgressIndicator, project: Project) {
  // The poller lives in the project service scope, not the caller's, so it is not cancelled by the
  // caller's own cancellation.
  val launchJob = project.service<InternalServiceWithCoroutineScope>().coroutineScope.launch {
    while (!indicator.isCanceled) {
      // Polls every 10 ms, so cancellation reaches the job with up to that much delay.
      delay(10)
    }
    try {
      // Rethrows the indicator's ProcessCanceledException so it can be passed to the job as the
      // cancellation cause.
      indicator.checkCanceled()
    }
    catch (pce: ProcessCanceledException) {
      job.cancel(pce as CancellationException)
    }
  }
  // Stops the poller once the job finishes, so it never outlives the job it watches.
  job.invokeOnCompletion { launchJob.cancel() }
}
