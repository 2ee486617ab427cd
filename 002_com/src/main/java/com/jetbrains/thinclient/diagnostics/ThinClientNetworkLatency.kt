package com.jetbrains.thinclient.diagnostics

/**
 * Connected and NoValueFromGateway both carry a latency, but only Connected holds a current one.
 */
sealed class ThinClientNetworkLatency {
  object NotInitialized : ThinClientNetworkLatency()

  object NoConnectionToHost : ThinClientNetworkLatency()

  data class Connected(val latency: Int) : ThinClientNetworkLatency()

  /** The last latency, no longer refreshed by the gateway. */
  data class NoValueFromGateway(val latency: Int) : ThinClientNetworkLatency()
}
