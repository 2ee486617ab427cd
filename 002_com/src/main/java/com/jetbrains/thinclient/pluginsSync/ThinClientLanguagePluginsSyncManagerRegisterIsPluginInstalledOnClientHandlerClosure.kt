/*
 * Works as a suspend handler that takes a lifetime and a plugin id string and answers whether the
 * client counts that plugin as installed.
 */
package com.jetbrains.thinclient.pluginsSync

import com.intellij.ide.plugins.InstalledPluginsState
import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.openapi.extensions.PluginId
import com.jetbrains.rd.util.lifetime.Lifetime

internal class ThinClientLanguagePluginsSyncManagerRegisterIsPluginInstalledOnClientHandlerClosure : suspend (Lifetime, String) -> Boolean {
  override suspend fun invoke(lifetime: Lifetime, pluginIdString: String): Boolean {
    val pluginId = PluginId.getId(pluginIdString)
    // Since && binds tighter than ||, a plugin that InstalledPluginsState reports as installed
    // always yields true. A plugin that PluginManagerCore finds installed yields true only if the
    // manager's alreadyCheckedPlugins lacks it, so an installed plugin already in that set yields
    // false.
    return InstalledPluginsState.getInstance().wasInstalled(pluginId)
            || PluginManagerCore.isPluginInstalled(pluginId) && pluginId !in ThinClientLanguagePluginsSyncManager.alreadyCheckedPlugins
  }
}
