/*
 * Wraps deletion of a given file as a suspending block taking a coroutine scope, so deletion can
 * run as a coroutine step.
 */
package com.jetbrains.thinclient.actions.internal

import java.io.File
import kotlinx.coroutines.CoroutineScope

/**
 * Deletes the generated test file.
 */
internal class FrontendFileTransferSimulationLaunchTransferClosure1x4 internal constructor(
    private val file: File,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        file.delete()
    }
}
