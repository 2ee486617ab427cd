/*
 * Waits on a download started elsewhere, giving up after the number of milliseconds read from the
 * registry on each call. withTimeoutOrNull cancels only this await, so the deferred download
 * itself keeps running and a later call can still get its result.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.intellij.openapi.util.registry.Registry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.withTimeoutOrNull

/**
 * returns null when the download doesn't finish within the
 * [Registry] value `ts.highlightCodeInErrorTooltips.downloadAwaitTimeoutMs`
 */
internal class DiagnosticTemplatesEnProviderGetDownloadedPathNewDownloadedFileClosure(
  private val downloadTask: Deferred<DiagnosticTemplatesEnProvider.DownloadedFile>,
) : suspend (CoroutineScope) -> DiagnosticTemplatesEnProvider.DownloadedFile? {
  /**
   * A timeout of zero or less makes withTimeoutOrNull return null without awaiting at all.
   */
  override suspend fun invoke(scope: CoroutineScope): DiagnosticTemplatesEnProvider.DownloadedFile? = withTimeoutOrNull(
    Registry.intValue("ts.highlightCodeInErrorTooltips.downloadAwaitTimeoutMs").toLong()
  ) {
    downloadTask.await()
  }
}
