/*
 * Suspend wrapper that calls ConnectionFactory.connect with a null argument and returns the result
 * untyped.
 */
package com.jetbrains.thinclient.connection

internal class ConnectionFactoryContinuation(
    private val factory: ConnectionFactory
) {
    suspend fun invokeSuspend(): Any? {
        return factory.connect(null)
    }
}
