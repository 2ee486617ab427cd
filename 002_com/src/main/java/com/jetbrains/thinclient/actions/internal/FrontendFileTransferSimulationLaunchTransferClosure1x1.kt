/*
 * Adapts a CompletableFuture into a suspending block that takes a coroutine scope, so a coroutine
 * running it waits for that future.
 */
package com.jetbrains.thinclient.actions.internal

import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.future.await

/**
 * Suspends until the given future completes.
 */
internal class FrontendFileTransferSimulationLaunchTransferClosure1x1 internal constructor(
    private val future: CompletableFuture<Unit>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends without blocking the thread and rethrows the future's failure.
        future.await()
    }
}
