/*
 * Binds a manager and a plugin id into a suspend function that asks the backend to install that
 * plugin.
 */
package com.jetbrains.thinclient.pluginsSync

import com.intellij.openapi.extensions.PluginId
import com.intellij.openapi.rd.util.ProgressCoroutineScope

internal class ThinClientLanguagePluginsSyncManagerHandleRemoteDevPluginsListenerInstallSuccessfullyInstalledClosure1x1x1(
  private val manager: ThinClientLanguagePluginsSyncManager,
  private val pluginId: PluginId,
) : suspend (ProgressCoroutineScope) -> Boolean {
  /**
   * Sends the id as its string form and returns the backend call's Boolean reply unchanged.
   */
  override suspend fun invoke(scope: ProgressCoroutineScope): Boolean =
    manager.pluginSync.installOnBackend.startSuspending(pluginId.idString)
}
