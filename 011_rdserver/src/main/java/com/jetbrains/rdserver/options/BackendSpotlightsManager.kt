package com.jetbrains.rdserver.options

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurableGroup
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RemoteSettingsSession
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.ConcurrentHashMap
import javax.swing.JComponent

/** Knows the components of the settings pages that a client has open, so that a search can light up their matches. */
class BackendSpotlightsManager(
  private val project: Project?,
  private val groups: List<ConfigurableGroup>,
  private val remoteSession: RemoteSettingsSession,
  private val lifetime: Lifetime,
  private val scope: CoroutineScope,
) {
  /**
   * Pages may be installed from different threads.
   */
  private val components = ConcurrentHashMap<Configurable, JComponent>()

  /** Keeps [component] as the page of [configurable] while [lifetime] lasts. */
  fun installSpotlightPainter(component: JComponent, configurable: Configurable, lifetime: Lifetime) {
    // The page is kept only if the lifetime is still alive; on termination it is removed only
    // while this component is still the one stored, so a newer one for the same configurable
    // stays.
    lifetime.bracketIfAlive({ components[configurable] = component }, { components.remove(configurable, component) })
  }
}
