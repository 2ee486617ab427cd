package com.jetbrains.rdserver.pluginsSync

import com.intellij.ide.plugins.InstalledPluginsState
import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.openapi.extensions.PluginId
import com.jetbrains.rd.util.lifetime.Lifetime

/**
 * A handler, indicating whether the plugin with the given id string is installed on the backend.
 */
internal class BackendLanguagePluginsSyncManagerRegisterIsPluginInstalledOnBackendHandlerClosure :
  suspend (Lifetime, String) -> Boolean {
  override suspend fun invoke(lifetime: Lifetime, idString: String): Boolean {
    val id = PluginId.getId(idString)
    return if (InstalledPluginsState.getInstance().wasInstalled(id)) {
      // an installation of the plugin took place in this session
      true
    }
    else if (PluginManagerCore.isPluginInstalled(id)) {
      // an already present plugin counts as installed until it has been checked
      !BackendLanguagePluginsSyncManager.alreadyCheckedPlugins.contains(id)
    }
    else {
      false
    }
  }
}
