/*
 * Adapts the annotator's suspend work to the block type runBlockingCancellable expects, carrying
 * the captured indicator, the input and the annotator. When invoked inside a non-cancelable
 * section with an indicator present, it first starts a poller that cancels the running coroutine's
 * job once the indicator is cancelled. In every case it returns doAnnotateInternal's result.
 */
package com.intellij.javascript.nodejs.packageJson.codeInsight.updateDependencyToLatestVersion

import com.intellij.openapi.progress.Cancellation
import com.intellij.openapi.progress.ProgressIndicator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.job

internal class UpdateDependencyToLatestVersionExternalAnnotatorDoAnnotateResultClosure1x1(
  private val indicator: ProgressIndicator?,
  private val collectedInfo: InputDependencies,
  private val annotator: UpdateDependencyToLatestVersionExternalAnnotator,
) : suspend (CoroutineScope) -> LatestDependenciesVersions? {
  override suspend fun invoke(scope: CoroutineScope): LatestDependenciesVersions? =
    if (Cancellation.isInNonCancelableSection()) {
      if (indicator != null) {
        // ties the coroutine job to the indicator's cancellation
        cancelJobOnIndicatorCancellation(scope.coroutineContext.job, indicator, collectedInfo.project)
      }
      annotator.doAnnotateInternal(collectedInfo)
    }
    else {
      annotator.doAnnotateInternal(collectedInfo)
    }
}
