/*
 * Runs a coroutine body that calls ConnectionFactory.connect with Connections.DEFAULT and the
 * stored handler and request, subclassing the internal SuspendLambda, which the suppressed
 * warnings allow. invoke builds a fresh copy through create and runs invokeSuspend, which finishes
 * in one step without suspending.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jetbrains.thinclient.connection

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.throwOnFailure

import kotlinx.coroutines.CoroutineScope

internal class LaunchLambda(
    private val handler: ConnectionRequest,
    private val request: Connections,
    continuation: Continuation<Any?>?,
) : SuspendLambda(2, continuation),
    Function2<CoroutineScope, Continuation<Unit>, Any?> {
    override fun create(value: Any?, continuation: Continuation<*>): Continuation<Unit> {
        val suspendLambda = LaunchLambda(handler, request, continuation as Continuation<Any?>)
        return suspendLambda as Continuation<Unit>
    }

    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        return (create(scope, continuation) as LaunchLambda).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any {
        // A failed result is rethrown before any connection attempt.
        result.throwOnFailure()
        ConnectionFactory.connect(Connections.DEFAULT, handler, request)
        return Unit
    }
}
