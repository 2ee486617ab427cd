package com.intellij.platform.split.connection.controlCenterTab.state

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/** A duration of the connection configuration as it is stored: an amount in a unit. */
class ConnectionConfigDurationStateProperty(var amount: Long = 0, var unit: DurationUnit = DurationUnit.MILLISECONDS) {
  /**
   * Example: amount 3 with SECONDS gives 3s; the defaults give zero.
   */
  fun toKotlinDuration(): Duration = amount.toDuration(unit)
}
