/*
 * Wraps a plugin downloader in a suspending block that takes a coroutine scope, so invoking the
 * block runs the downloader's install step.
 */
package com.jetbrains.rdserver.pluginsSync

import com.intellij.openapi.updateSettings.impl.PluginDownloader
import kotlinx.coroutines.CoroutineScope

internal class BackendLanguagePluginsSyncManagerRegisterInstallOnBackendHandlerClosure1x1(
  private val downloader: PluginDownloader,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    downloader.install()
  }
}
