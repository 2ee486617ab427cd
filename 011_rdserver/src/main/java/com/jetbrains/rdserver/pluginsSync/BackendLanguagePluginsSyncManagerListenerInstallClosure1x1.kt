package com.jetbrains.rdserver.pluginsSync

import com.intellij.openapi.extensions.PluginId
import kotlinx.coroutines.CoroutineScope

/**
 * Asks the client whether [pluginId] is installed there. If it is not, the plugin is remembered as checked
 * and the backend signals that its installation has finished.
 */
internal class BackendLanguagePluginsSyncManagerListenerInstallClosure1x1(
  private val manager: BackendLanguagePluginsSyncManager,
  private val pluginId: PluginId,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val installedOnClient = manager.pluginSync.isPluginInstalledOnClient.startSuspending(pluginId.idString)
    if (!installedOnClient) {
      BackendLanguagePluginsSyncManager.alreadyCheckedPlugins.add(pluginId)
      manager.pluginSync.installOnBackendFinished.fire(pluginId.idString)
    }
  }
}
