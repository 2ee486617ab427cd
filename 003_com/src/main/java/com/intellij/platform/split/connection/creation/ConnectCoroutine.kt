/*
 * Gets the transport from the given Session, opens it, and returns the ConnectionResult that the
 * open call reports.
 */
package com.intellij.platform.split.connection.creation

import com.intellij.platform.split.connection.channel.session.result.ConnectionResult

internal class ConnectCoroutine(
    private val connection: Session,
) {
    suspend fun connect(): ConnectionResult {
        val transport = connection.transport()

        return transport.open()
    }
}
