package com.jetbrains.thinclient.pluginsSync

import com.intellij.openapi.components.Service
import com.intellij.openapi.extensions.PluginId
import com.intellij.openapi.rd.util.ProgressCoroutineScope
import com.jetbrains.codeWithMe.model.PluginSyncModel
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

/** Keeps the backend's language plug-ins in step with the ones the user installs or removes on the client. */
@Service
class ThinClientLanguagePluginsSyncManager(private val scope: CoroutineScope) {
  /**
   * Property initializers and init blocks run in declaration order, so this model exists before
   * init registers its handler.
   */
  val pluginSync: PluginSyncModel = PluginSyncModel()

  init {
    // This must stay below pluginSync: if it ran first, pluginSync would still be null and the
    // call would fail.
    registerIsPluginInstalledOnClientHandler()
  }

  private fun registerIsPluginInstalledOnClientHandler() {
    val handler = ThinClientLanguagePluginsSyncManagerRegisterIsPluginInstalledOnClientHandlerClosure()
    // Every query is answered with Lifetime.Eternal rather than a lifetime of its own.
    pluginSync.isPluginInstalledOnClient.set { pluginIdString -> handler(Lifetime.Eternal, pluginIdString) }
  }

  /** The client installed [pluginId]: installs it on the backend too. */
  fun handleRemoteDevPluginsListenerInstall(pluginId: PluginId, successfullyInstalled: Boolean): Job? {
    // A failed install is not passed on, and the plug-in is not marked as checked.
    if (!successfullyInstalled) return null
    // The plug-in is marked before the backend install starts, so it counts as checked even if
    // that install fails.
    alreadyCheckedPlugins.add(pluginId)
    val install = ThinClientLanguagePluginsSyncManagerHandleRemoteDevPluginsListenerInstallSuccessfullyInstalledClosure1x1x1(this, pluginId)
    // The install runs in the service's scope, with a progress titled by the plug-in id; callers
    // can wait on the returned job.
    return scope.launch { install(ProgressCoroutineScope("Installing ${pluginId.idString} on the backend", this)) }
  }

  /** The client removed [pluginId]: removes it from the backend too. */
  fun handleRemoteDevPluginsListenerUninstall(pluginId: PluginId, successfullyUninstalled: Boolean): Job? {
    if (!successfullyUninstalled) return null
    // The plug-in is unmarked at once, before the backend removal runs.
    alreadyCheckedPlugins.remove(pluginId)
    val uninstall = ThinClientLanguagePluginsSyncManagerHandleRemoteDevPluginsListenerUninstallSuccessfullyUninstalledClosure1x1x1(this, pluginId)
    return scope.launch { uninstall(ProgressCoroutineScope("Removing ${pluginId.idString} from the backend", this)) }
  }

  /**
   * The set lives in the companion, so it is shared by every instance; being concurrent, it can be
   * changed from any thread.
   */
  companion object {
    /** The plug-ins whose state the client has already passed on to the backend. */
    val alreadyCheckedPlugins: MutableSet<PluginId> = ConcurrentHashMap.newKeySet()
  }
}
