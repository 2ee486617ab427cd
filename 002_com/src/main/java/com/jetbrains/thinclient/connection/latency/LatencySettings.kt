package com.jetbrains.thinclient.connection.latency

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/** The timings of the connection to the host: how long a latency report stays fresh, how long to wait between reconnection attempts. */
class LatencySettings {
  /** A setting that holds its current value. */
  class Setting(@Volatile var value: Duration) {
    /**
     * The value is volatile, so a change made on one thread is seen by the next read on another.
     */
    fun current(): Duration = value
  }

  class Reconnection {
    internal val retryDelay = Setting(5.seconds)

    fun retryDelay(): Duration = retryDelay.current()
  }

  /**
   * A latency report counts as stale after 10 seconds.
   */
  private val staleStatusTimeout = Setting(10.seconds)
  private val reconnection = Reconnection()

  fun staleStatusTimeout(): Setting = staleStatusTimeout

  fun reconnection(): Reconnection = reconnection

  companion object {
    /**
     * There is one shared instance, so changing a setting here affects every reader.
     */
    val instance: LatencySettings = LatencySettings()
  }
}
