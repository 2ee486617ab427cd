/*
 * Wraps test-file generation as a suspending block taking a coroutine scope, so a coroutine can
 * obtain the generated File.
 */
package com.jetbrains.thinclient.actions.internal

import com.jetbrains.rd.platform.codeWithMe.demo.FileTransferSimulation
import java.io.File
import kotlinx.coroutines.CoroutineScope

/**
 * Generates a test file of the given size.
 */
internal class FrontendFileTransferSimulationLaunchTransferFileClosure1x1 internal constructor(
    private val fileSize: Long,
) : suspend (CoroutineScope) -> File {
    override suspend fun invoke(scope: CoroutineScope): File {
        // The size is passed unchanged, and the File is returned as generateTestFile produced it.
        return FileTransferSimulation.generateTestFile(fileSize)
    }
}
