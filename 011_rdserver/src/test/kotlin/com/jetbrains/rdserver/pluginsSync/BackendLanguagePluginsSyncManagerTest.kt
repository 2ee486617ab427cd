/*
 * Checks how BackendLanguagePluginsSyncManager keeps plug-in state in step between host and client
 * over a LanguagePluginsSyncModel. isPluginInstalledOnClient is answered from a fixed set, and the
 * installOnBackendFinished and uninstallOnBackendFinished signals are recorded. The test then
 * fires plug-in state changes through PluginStateManager and calls the model's install and query
 * endpoints the way a client would. The manager runs on an unconfined dispatcher, and the lists
 * are checked right after the fireState calls.
 */
package com.jetbrains.rdserver.pluginsSync

import com.intellij.ide.plugins.IdeaPluginDescriptor
import com.intellij.ide.plugins.PluginStateManager
import com.intellij.openapi.extensions.PluginId
import com.jetbrains.codeWithMe.model.LanguagePluginsSyncModel
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class BackendLanguagePluginsSyncManagerTest {
  @Test
  fun tellsTheClientOfPluginsItLacksAndAnswersWhatTheHostHas() = runBlocking {
    val model = LanguagePluginsSyncModel()
    val onClient = setOf("sync.test.kotlin")
    // The client is taken to have only the kotlin plug-in.
    model.isPluginInstalledOnClient.set { id: String -> id in onClient }
    val installed = ArrayList<String>()
    val uninstalled = ArrayList<String>()
    val lifetime = LifetimeDefinition()
    model.installOnBackendFinished.advise(lifetime) { installed.add(it) }
    model.uninstallOnBackendFinished.advise(lifetime) { uninstalled.add(it) }
    val manager = BackendLanguagePluginsSyncManager(model, CoroutineScope(Dispatchers.Unconfined))
    try {
      // the client lacks the first plug-in and has the second; an uninstalled plug-in it lacks needs no word
      PluginStateManager.fireState(IdeaPluginDescriptor("sync.test.rust", null), true)
      PluginStateManager.fireState(IdeaPluginDescriptor("sync.test.kotlin", null), true)
      PluginStateManager.fireState(IdeaPluginDescriptor("sync.test.kotlin", null), false)
      PluginStateManager.fireState(IdeaPluginDescriptor("sync.test.go", null), false)
      // Rust was installed and the client lacks it, so it is reported; kotlin is already on the
      // client, so its install is not reported, but its uninstall is; go is uninstalled and
      // missing on the client, so it gives nothing.
      assertEquals(listOf("sync.test.rust"), installed)
      assertEquals(listOf("sync.test.kotlin"), uninstalled)
      // alreadyCheckedPlugins is reached through the class rather than the manager, so it may hold
      // ids from elsewhere, and only the sync.test ids are compared.
      assertEquals(setOf("sync.test.rust", "sync.test.kotlin"),
                   BackendLanguagePluginsSyncManager.alreadyCheckedPlugins.map(PluginId::getIdString).filter { it.startsWith("sync.test") }.toSet())

      // what the client had the host install counts as installed there; an unknown plug-in does not
      model.installOnBackend.startSuspending("sync.test.python")
      // The plug-in installed through installOnBackend reads as installed on the host, and an id
      // never seen reads as not installed.
      assertEquals(listOf(true, false), listOf("sync.test.python", "sync.test.unknown").map { model.isPluginInstalledOnBackend.startSuspending(it) })
    }
    finally {
      manager.dispose()
      lifetime.terminate()
    }
  }
}
