/*
 * Finishes a Node.js download by comparing the version the installed interpreter reports
 * (fetchedVersion) with the requested one. On a match it passes the interpreter to done and then
 * shows a notification with no error text. On a mismatch it logs a warning, shows a
 * broken-installation notification and passes null to done. A null fetchedVersion can never equal
 * the non-null version, so it always takes the failure path.
 */
package com.intellij.javascript.nodejs.interpreter.download

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.util.text.SemVer
import java.util.function.Consumer
import kotlinx.coroutines.CoroutineScope

/**
 * Hands the downloaded interpreter to [done] if its reported version matches the requested one,
 * otherwise reports a broken installation.
 */
internal class NodeDownloadServiceOnDownloadCompleteClosure2(
  private val fetchedVersion: SemVer?,
  private val version: SemVer,
  private val done: Consumer<NodeJsInterpreter?>,
  private val interpreter: NodeJsLocalInterpreter,
  private val service: NodeDownloadService,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    if (fetchedVersion == version) {
      done.accept(interpreter)
      service.getNotificationService().showNotificationAboutDownload(version, null)
    }
    else {
      scope.thisLogger().warn("Downloaded Node.js $version, but fetched version is $fetchedVersion")
      service.getNotificationService().showNotificationAboutDownload(version, JavaScriptBundle.message("node.download.broken.installation.error"))
      // Callers of done must handle null. Here the consumer runs after the notification, while on
      // success it runs before it.
      done.accept(null)
    }
  }
}
