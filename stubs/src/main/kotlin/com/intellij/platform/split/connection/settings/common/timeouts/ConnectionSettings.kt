// Stand-in for the host platform: the timeouts of split-mode connections.
package com.intellij.platform.split.connection.settings.common.timeouts

import com.jetbrains.rd.util.reactive.Property
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

object ConnectionSettings {
  private val terminationTimeout = Property<Duration>(5.seconds)

  fun terminationTimeout(): Property<Duration> = terminationTimeout
}
