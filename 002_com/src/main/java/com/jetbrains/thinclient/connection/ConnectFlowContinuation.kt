/*
 * Suspend wrapper that calls ConnectionFactory2.connect with all five arguments null and returns
 * the result untyped.
 */
package com.jetbrains.thinclient.connection

internal class ConnectFlowContinuation(
    private val factory: ConnectionFactory2
) {
    suspend fun invokeSuspend(): Any? {
        return factory.connect(null, null, null, null, null)
    }
}
