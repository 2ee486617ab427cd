// Stand-in for the collaborative-session plug-in: the lobby server that sessions are published on.
// The settings start with the default public lobby, which the user may change.
package com.intellij.cwm.plugin.options

import com.intellij.openapi.components.Service
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.net.URL

class LobbyUrl(val serverURL: String, val isEditable: Boolean)

sealed class LobbyServerConfiguration {
  open val isDefault: Boolean get() = false

  object Loading : LobbyServerConfiguration() {
    override val isDefault: Boolean get() = true
  }

  object Disabled : LobbyServerConfiguration()

  class Enterprise(val url: LobbyUrl) : LobbyServerConfiguration()

  class Public(val url: LobbyUrl) : LobbyServerConfiguration()
}

@Service
class CodeWithMeSystemSettings {
  private val config = MutableStateFlow<LobbyServerConfiguration>(LobbyServerConfiguration.Public(LobbyUrl(DEFAULT_LOBBY_URL, true)))

  val currentConfig: StateFlow<LobbyServerConfiguration> get() = config

  fun setLobbyUrlToPropertiesComponent(url: URL) {
    config.value = LobbyServerConfiguration.Public(LobbyUrl(url.toString(), true))
  }

  companion object {
    /** The lobby that the settings start with: a server on this machine. */
    const val DEFAULT_LOBBY_URL: String = "http://localhost:8080/lobby/"
  }
}
