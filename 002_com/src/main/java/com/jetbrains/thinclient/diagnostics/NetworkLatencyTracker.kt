/*
 * Publishes the latest latency report as a read-only reactive property that starts as
 * NotInitialized. A reading of 0 or more sets Connected and starts a timer that, after the
 * configured timeout, downgrades to NoValueFromGateway with the same number; a negative reading
 * sets NoConnectionToHost.
 */
package com.jetbrains.thinclient.diagnostics

import com.intellij.openapi.rd.util.launchBackground
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.SequentialLifetimes
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.thinclient.connection.latency.LatencySettings
import kotlinx.coroutines.delay

internal class NetworkLatencyTracker(connectionLifetime: Lifetime) {
  private val staleStatusCheckLifetimes = SequentialLifetimes(connectionLifetime)

  private val _networkLatency = Property<ThinClientNetworkLatency>(ThinClientNetworkLatency.NotInitialized)
  val networkLatency = _networkLatency as IPropertyView<ThinClientNetworkLatency>

  fun reportNetworkLatency(latency: Int) {
    // next() ends the previous report's lifetime and cancels its pending stale timer, so an older
    // timer cannot overwrite even a negative report.
    val staleCheckLifetime = staleStatusCheckLifetimes.next()

    if (latency >= 0) {
      _networkLatency.value = ThinClientNetworkLatency.Connected(latency)

      // Unless a newer report restarts the lifetime first, mark the value as stale after the timeout.
      staleCheckLifetime.launchBackground {
        delay(LatencySettings.instance.staleStatusTimeout().current())

        _networkLatency.value = ThinClientNetworkLatency.NoValueFromGateway(latency)
      }
    }
    else {
      _networkLatency.value = ThinClientNetworkLatency.NoConnectionToHost
    }
  }
}
