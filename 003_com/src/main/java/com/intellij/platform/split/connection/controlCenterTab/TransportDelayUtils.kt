/*
 * Derives a transport delay by halving either a Kotlin duration or a config duration property.
 */
package com.intellij.platform.split.connection.controlCenterTab

import com.intellij.platform.split.connection.controlCenterTab.state.ConnectionConfigDurationStateProperty
import kotlin.time.Duration

/**
 * For example, 300 ms becomes 150 ms.
 */
internal fun Duration.toTransportDelay(): Duration =
    this / 2

internal fun ConnectionConfigDurationStateProperty.toTransportDelay(): Duration =
    toKotlinDuration().toTransportDelay()
