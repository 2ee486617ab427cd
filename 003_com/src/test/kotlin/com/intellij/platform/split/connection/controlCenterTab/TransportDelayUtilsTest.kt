/*
 * Checks that toTransportDelay halves a round-trip time, both for a Duration and for a configured
 * duration property.
 */
package com.intellij.platform.split.connection.controlCenterTab

import com.intellij.platform.split.connection.controlCenterTab.state.ConnectionConfigDurationStateProperty
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit

class TransportDelayUtilsTest {
  @Test
  fun transportDelayIsHalfTheRoundTrip() {
    assertEquals(50.milliseconds, 100.milliseconds.toTransportDelay())
    // A configured 2-second round trip becomes a 1-second delay, and a property built with no
    // arguments gives zero.
    assertEquals(1.seconds, ConnectionConfigDurationStateProperty(2, DurationUnit.SECONDS).toTransportDelay())
    assertEquals(Duration.ZERO, ConnectionConfigDurationStateProperty().toTransportDelay())
  }
}
