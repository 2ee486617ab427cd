package com.jetbrains.thinclient.actions.internal

import com.jetbrains.rd.platform.codeWithMe.demo.FileTransferSimulationApi
import kotlinx.coroutines.CoroutineScope

/**
 * Starts a simulated transfer of the given file through the transfer simulation API.
 */
internal class FrontendFileTransferSimulationLaunchTransferClosure1x3 internal constructor(
    private val fileName: String,
    private val fileSize: Long,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        FileTransferSimulationApi.getInstance().launchTransfer(false, fileName, fileSize)
    }
}
