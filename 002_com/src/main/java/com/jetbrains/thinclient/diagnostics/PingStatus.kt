/*
 * Nests three ping ratings in a sealed class and maps each to the MetricsStatus of the same name.
 */
package com.jetbrains.thinclient.diagnostics

import com.jetbrains.rd.platform.codeWithMe.unattendedHost.metrics.MetricsStatus

fun PingStatus.Companion.Status.toMetricStatus(): MetricsStatus {
  // Because Status is sealed, this when needs no else branch, and a new subclass fails to compile
  // until it is mapped.
  return when (this) {
    is PingStatus.Companion.Status.Normal -> MetricsStatus.NORMAL
    is PingStatus.Companion.Status.Warning -> MetricsStatus.WARNING
    is PingStatus.Companion.Status.Danger -> MetricsStatus.DANGER
  }
}

/** How the client rates the round trip to its host. */
class PingStatus {
  companion object {
    sealed class Status {
      object Normal : Status()

      object Warning : Status()

      object Danger : Status()
    }
  }
}
