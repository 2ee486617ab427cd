package com.jetbrains.rdserver.options

import com.intellij.ide.plugins.DynamicPluginListener
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurableGroup
import com.intellij.openapi.options.UnnamedConfigurable
import com.intellij.openapi.options.ex.Settings
import com.jetbrains.codeWithMe.model.RemoteSettingsSession
import com.jetbrains.codeWithMe.model.TopComponentControllerModel
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.CoroutineScope

/** The page of a configurable that has a part of its own above it, or null. */
internal fun Configurable.asTopComponentProvider(): Configurable.TopComponentProvider? = this as? Configurable.TopComponentProvider

// Binds the host on the event thread: the client gets its settings session.
internal class BackendRemoteSettingsHostBindClosure1x1(private val host: BackendRemoteSettingsHost) : suspend (CoroutineScope) -> Unit {
  /**
   * The scope is not used; binding amounts to a refresh.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    host.requestRefresh()
  }
}

// A plug-in loaded or unloaded brings or takes pages: the client gets a new session.
internal class BackendRemoteSettingsHostBindClosure1x2(private val host: BackendRemoteSettingsHost) : DynamicPluginListener {
  /**
   * Every load or unload asks for a refresh, whether or not it brings settings pages.
   */
  override fun pluginLoaded(pluginDescriptor: Any?) = host.requestRefresh()

  /**
   * An update counts as an unload too.
   */
  override fun pluginUnloaded(pluginDescriptor: Any?, isUpdate: Boolean) = host.requestRefresh()
}

// The pages of the storage, as the one group of the client's dialog.
internal class BackendRemoteSettingsHostCreateNewSessionGroupClosure2x1(private val storage: BackendConfigurablesStorage) : ConfigurableGroup {
  /**
   * The storage always has exactly one group, so first() does not throw.
   */
  override fun getDisplayName(): String = storage.groupInfos.first().displayName

  override fun getConfigurables(): Array<Configurable> = storage.allConfigurables
}

// The client's dialog as its pages see it: a page that shows another one makes the client show it.
internal class BackendRemoteSettingsHostCreateNewSessionMySettingsClosure2x1(
  private val remoteSession: RemoteSettingsSession,
  private val host: BackendRemoteSettingsHost,
  private val probablyChangedConfigurables: MutableSet<UnnamedConfigurable>,
  groups: List<ConfigurableGroup>,
) : Settings(groups) {
  override fun selectImpl(configurable: Configurable) {
    // Recorded as probably changed, since showing the page lets it be edited.
    probablyChangedConfigurables.add(configurable)
    // Matched by display name, so of two pages with the same name the first in the session's list
    // is chosen.
    val id = remoteSession.configurables.firstOrNull { it.displayName == configurable.displayName }?.id
    // The class name matches a storage id only for pages whose descriptor names no id.
    remoteSession.selectedConfigurableId.set(id ?: BackendConfigurablesStorage.idOf(configurable))
  }
}

// Lets the part above a page ask the client's dialog to show the project, while the page lasts.
internal class BackendRemoteSettingsHostCreateComponentComponentControllerClosure(
  private val model: TopComponentControllerModel,
  private val lifetime: Lifetime,
  private val host: BackendRemoteSettingsHost,
) : Configurable.TopComponentController {
  override fun showProject(hasProject: Boolean) {
    // Once the page's lifetime ends, calls are ignored and the model is left unchanged.
    if (!lifetime.isTerminated) model.showProject.set(hasProject)
  }
}
