/*
 * Resolves the diagnostic messages file for one version as a suspend function run in a coroutine
 * scope, and returns a DownloadedFile outcome. A regular file already at the version's download
 * path is reused as is. Otherwise the URL comes from the registry with the version filled in: a
 * data URL is written straight to that path, and any other URL is downloaded atomically. An
 * IOException is reported and becomes VersionNotFound when its cause is an HTTP 404, or
 * DownloadFailed stamped with the current time for any other failure.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.intellij.lang.javascript.boilerplate.GithubDownloadUtil
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.util.registry.Registry
import com.intellij.util.io.HttpRequests
import kotlinx.coroutines.CoroutineScope
import java.io.IOException
import kotlin.io.path.isRegularFile

/**
 * Provides the diagnostic messages file for [version], reusing the file already on disk when there is one.
 */
internal class DiagnosticTemplatesEnProviderGetDownloadTaskClosure1x1x1(
  private val version: String,
  private val provider: DiagnosticTemplatesEnProvider,
) : suspend (CoroutineScope) -> DiagnosticTemplatesEnProvider.DownloadedFile {
  override suspend fun invoke(scope: CoroutineScope): DiagnosticTemplatesEnProvider.DownloadedFile {
    val downloadPath = DiagnosticTemplatesEnProvider.getFileDownloadPath(version)
    if (downloadPath.isRegularFile()) {
      return DiagnosticTemplatesEnProvider.SuccessfullyDownloaded(version, downloadPath)
    }

    // The escaped literal ${version} is not Kotlin interpolation; each occurrence of that
    // placeholder in the registry value becomes the requested version.
    val url = Registry.stringValue("ts.highlightCodeInErrorTooltips.diagnosticMessages.url")
      .replace("\${version}", version)

    // a data url carries the content itself, so it is written without downloading
    val dataContent = provider.parseDataURL(url)
    if (dataContent != null) {
      FileUtil.writeToFile(downloadPath.toFile(), dataContent)
      return DiagnosticTemplatesEnProvider.SuccessfullyDownloaded(version, downloadPath)
    }

    return try {
      GithubDownloadUtil.downloadAtomically(null, url, downloadPath.toFile(), "microsoft", "TypeScript")
      DiagnosticTemplatesEnProvider.SuccessfullyDownloaded(version, downloadPath)
    }
    catch (e: IOException) {
      DiagnosticTemplatesEnProvider.myErrorReporter(e)
      val cause = e.cause

      if (cause is HttpRequests.HttpStatusException && cause.statusCode == 404) {
        DiagnosticTemplatesEnProvider.VersionNotFound(version)
      }
      else DiagnosticTemplatesEnProvider.DownloadFailed(version, System.currentTimeMillis())
    }
  }
}
