// Stand-in for the host platform: the options of split-mode connections.
package com.intellij.platform.split.connection.settings.core.options

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

class ConnectionSettings {
  var timeout: Duration = 1.seconds

  companion object {
    private val instance = ConnectionSettings()

    fun getInstance(): ConnectionSettings = instance
  }
}
