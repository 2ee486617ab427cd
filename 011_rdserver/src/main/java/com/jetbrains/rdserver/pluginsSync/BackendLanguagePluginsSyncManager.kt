package com.jetbrains.rdserver.pluginsSync

import com.intellij.ide.plugins.IdeaPluginDescriptor
import com.intellij.ide.plugins.PluginStateListener
import com.intellij.ide.plugins.PluginStateManager
import com.intellij.openapi.extensions.PluginId
import com.intellij.openapi.updateSettings.impl.PluginDownloader
import com.jetbrains.codeWithMe.model.LanguagePluginsSyncModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps the language plug-ins of the host and of a client alike: it answers the client's questions about the host's
 * plug-ins, installs what the client asks for, and tells the client when a plug-in that it lacks, or has, was
 * installed or uninstalled on the host.
 */
class BackendLanguagePluginsSyncManager(val pluginSync: LanguagePluginsSyncModel, private val scope: CoroutineScope) {
  /**
   * Each change is handled in a coroutine of scope, so the callback returns without waiting for
   * the client.
   */
  private val listener = object : PluginStateListener {
    override fun install(descriptor: IdeaPluginDescriptor) {
      scope.launch(block = BackendLanguagePluginsSyncManagerListenerInstallClosure1x1(this@BackendLanguagePluginsSyncManager,
                                                                                       PluginId.getId(descriptor.pluginId)))
    }

    override fun uninstall(descriptor: IdeaPluginDescriptor) {
      scope.launch(block = BackendLanguagePluginsSyncManagerListenerUninstallClosure1x1(this@BackendLanguagePluginsSyncManager,
                                                                                         PluginId.getId(descriptor.pluginId)))
    }
  }

  /**
   * The listener added here is removed only in dispose; without that call it stays registered.
   */
  init {
    registerIsPluginInstalledOnBackendHandler()
    registerInstallOnBackendHandler()
    PluginStateManager.addStateListener(listener)
  }

  private fun registerIsPluginInstalledOnBackendHandler() {
    pluginSync.isPluginInstalledOnBackend.set(BackendLanguagePluginsSyncManagerRegisterIsPluginInstalledOnBackendHandlerClosure())
  }

  private fun registerInstallOnBackendHandler() {
    pluginSync.installOnBackend.set { idString: String ->
      val downloader = PluginDownloader.createDownloader(PluginId.getId(idString))
      // join holds the client's call until the install coroutine ends, or until scope cancels it.
      scope.launch(block = BackendLanguagePluginsSyncManagerRegisterInstallOnBackendHandlerClosure1x1(downloader)).join()
    }
  }

  /**
   * Only the listener is removed here; scope is left as it is.
   */
  fun dispose() {
    PluginStateManager.removeStateListener(listener)
  }

  /**
   * In the companion, so every manager shares this set and it outlives each of them.
   */
  companion object {
    /** The plug-ins whose state the client has been asked about already. */
    val alreadyCheckedPlugins: MutableSet<PluginId> = ConcurrentHashMap.newKeySet()
  }
}
