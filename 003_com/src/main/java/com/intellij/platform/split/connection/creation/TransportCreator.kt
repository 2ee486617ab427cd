/*
 * Declares a Connection that has a display name and a TransportType, and that can build a Session
 * for that transport.
 */
package com.intellij.platform.split.connection.creation

import com.intellij.platform.split.connection.TransportType
import com.intellij.platform.split.connection.channel2.Connection
import com.jetbrains.rd.util.lifetime.Lifetime

/**
 * Creates a [Session] over its [transportType].
 */
interface TransportCreator : Connection {
    val displayName: String
    val transportType: TransportType

    /**
     * The result is nullable, so callers must handle getting no Session back.
     */
    suspend fun createTransport(transportLifetime: Lifetime, logPrefix: String = ""): Session?
}
