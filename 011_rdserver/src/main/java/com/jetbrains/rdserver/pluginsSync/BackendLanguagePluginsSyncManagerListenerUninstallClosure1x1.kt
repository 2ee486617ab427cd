package com.jetbrains.rdserver.pluginsSync

import com.intellij.openapi.extensions.PluginId
import kotlinx.coroutines.CoroutineScope

/**
 * Asks the client whether [pluginId] is installed there. If it is, the plugin is remembered as checked
 * and the backend signals that its uninstallation has finished.
 */
internal class BackendLanguagePluginsSyncManagerListenerUninstallClosure1x1(
  private val manager: BackendLanguagePluginsSyncManager,
  private val pluginId: PluginId,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val installedOnClient = manager.pluginSync.isPluginInstalledOnClient.startSuspending(pluginId.idString)
    if (installedOnClient) {
      BackendLanguagePluginsSyncManager.alreadyCheckedPlugins.add(pluginId)
      manager.pluginSync.uninstallOnBackendFinished.fire(pluginId.idString)
    }
  }
}
